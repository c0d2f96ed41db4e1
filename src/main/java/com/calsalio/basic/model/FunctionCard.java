/*
 * Describes one device function and its parameters as nested serializable beans. FunctionCard
 * holds the function itself, its funcParamList holds FunctionParam entries, and each FunctionParam
 * points to one PropertyMap of unit, range and step values. All three are plain holders with no
 * validation. The nested classes are static, so they can be built and serialized without a
 * FunctionCard instance. Their toString methods chain, so printing a card prints every parameter
 * and its property map.
 */
package com.calsalio.basic.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class FunctionCard implements Serializable {
    /**
     * cardFunc : false
     * dataPointId : 4
     * funcIdentifier : programpause
     * funcName : 暂停
     * funcParamList : [{"accessMode":"W","dataTransferType":"D","dataTypCN":"布尔型","dataTypeEN":"bool","propertyMap":{"boolf":"FALSE","boolt":"TRUE","specs":null}}]
     * funcType : WO
     * funcTypeCN : 可写可读属性
     * icon : null
     * required : false
     * standard : false
     */

    private boolean cardFunc;
    /**
     * Defaults to 0 when not supplied; the sample above shows 4.
     */
    private int dataPointId;
    private String funcIdentifier;
    private String funcName;
    /**
     * funcType and funcTypeCN are two independent strings; nothing here derives one from the
     * other.
     */
    private String funcType;
    private String funcTypeCN;
    /**
     * May be null, as in the sample above; the getter returns it unchanged.
     */
    private String icon;
    private boolean required;
    private boolean standard;
    /** 功能参数队列 */
    private List<FunctionParam> funcParamList;

    /**
     * cardFunc, required and standard are booleans that default to false when not supplied.
     */
    public boolean isCardFunc() {
        return cardFunc;
    }

    public void setCardFunc(boolean cardFunc) {
        this.cardFunc = cardFunc;
    }

    public int getDataPointId() {
        return dataPointId;
    }

    public void setDataPointId(int dataPointId) {
        this.dataPointId = dataPointId;
    }

    public String getFuncIdentifier() {
        return funcIdentifier;
    }

    public void setFuncIdentifier(String funcIdentifier) {
        this.funcIdentifier = funcIdentifier;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncType() {
        return funcType;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    public String getFuncTypeCN() {
        return funcTypeCN;
    }

    public void setFuncTypeCN(String funcTypeCN) {
        this.funcTypeCN = funcTypeCN;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isStandard() {
        return standard;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    /**
     * Returns the stored list itself, which is null until set, so callers should check it before
     * iterating.
     */
    public List<FunctionParam> getFuncParamList() {
        return funcParamList;
    }

    public void setFuncParamList(List<FunctionParam> funcParamList) {
        this.funcParamList = funcParamList;
    }

    @NonNull
    @Override
    public String toString() {
        // funcParamList is printed through the list's own toString, which calls each
        // FunctionParam's toString and gives nested output such as
        // funcParamList=[FunctionParam{...}]; a null list prints as null.
        return "FunctionCard{" +
                "cardFunc=" + cardFunc +
                ", dataPointId=" + dataPointId +
                ", funcIdentifier='" + funcIdentifier + '\'' +
                ", funcName='" + funcName + '\'' +
                ", funcParamList=" + funcParamList +
                ", funcType='" + funcType + '\'' +
                ", funcTypeCN='" + funcTypeCN + '\'' +
                ", icon='" + icon + '\'' +
                ", required=" + required +
                ", standard=" + standard +
                '}';
    }

    /** 功能参数内容 */
    public static class FunctionParam implements Serializable {
        /**
         * accessMode : W
         * dataTransferType : D
         * dataTypCN : 布尔型
         * dataTypeEN : bool
         * propertyMap : {"boolf":"FALSE","boolt":"TRUE","specs":null}
         */

        private String accessMode;
        private String dataTransferType;
        private String dataTypCN;
        /**
         * Holds a type name such as bool in the sample; dataTypCN beside it is a separate display
         * string.
         */
        private String dataTypeEN;
        /**
         * One PropertyMap per parameter; it is null until set, and toString then prints
         * propertyMap=null.
         */
        private PropertyMap propertyMap;

        public String getAccessMode() {
            return accessMode;
        }

        public void setAccessMode(String accessMode) {
            this.accessMode = accessMode;
        }

        public String getDataTransferType() {
            return dataTransferType;
        }

        public void setDataTransferType(String dataTransferType) {
            this.dataTransferType = dataTransferType;
        }

        public String getDataTypCN() {
            return dataTypCN;
        }

        public void setDataTypCN(String dataTypCN) {
            this.dataTypCN = dataTypCN;
        }

        public String getDataTypeEN() {
            return dataTypeEN;
        }

        public void setDataTypeEN(String dataTypeEN) {
            this.dataTypeEN = dataTypeEN;
        }

        public PropertyMap getPropertyMap() {
            return propertyMap;
        }

        public void setPropertyMap(PropertyMap propertyMap) {
            this.propertyMap = propertyMap;
        }

        @NonNull
        @Override
        public String toString() {
            return "FunctionParam{" +
                    "accessMode='" + accessMode + '\'' +
                    ", dataTransferType='" + dataTransferType + '\'' +
                    ", dataTypCN='" + dataTypCN + '\'' +
                    ", dataTypeEN='" + dataTypeEN + '\'' +
                    ", propertyMap=" + propertyMap +
                    '}';
        }
    }

    /**
     * propertyMap : {"boolf":"FALSE","boolt":"TRUE","specs":null}
     * boolf : FALSE
     * boolt : TRUE
     * specs : null
     * unit : 单位
     * min : 最小值
     * max : 最大值
     * multiple: 倍率
     * interval: 步进
     * unitName：单位显示名称
     */

    public static class PropertyMap implements Serializable {
        /**
         * min and max are kept as strings while interval and multiple are ints, so callers must
         * parse the bounds themselves before comparing them with a step.
         */
        private String unit;
        private String min;
        private String max;
        private String unitName;
        /**
         * interval and multiple default to 0 when absent, so code that divides or scales by them
         * must handle that case.
         */
        private int interval;
        private int multiple;


        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getMultiple() {
            return multiple;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints the fields in the order unit, min, unitName, max, multiple, interval rather
            // than declaration order; unit and unitName are quoted but min and max are not. With
            // unit "C", min "0", max "100" and nothing else set, it gives PropertyMap{unit='C',
            // min=0, unitName='null', max=100, multiple=0, interval=0}.
            return "PropertyMap{" +
                    "unit='" + unit +'\''+
                    ", min=" + min +
                    ", unitName='" + unitName + '\'' +
                    ", max=" + max +
                    ", multiple=" + multiple +
                    ", interval=" + interval +
                    '}';
        }
    }

}
