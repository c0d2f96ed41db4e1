/*
 * Plain serializable holder for one event definition of the device's physical model: identifier,
 * display name, event type and the list of output properties. Each field has a getter and setter,
 * and none checks its value.
 */
package cn.tortanex.sdk.blev5x.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 物模型事件: an event the device reports, with the properties it carries.
 */
public class Event implements Serializable {

    private String identifier; // 名称标识符
    private String name; // 显示名称
    private String type; // info / alert / fault
    /**
     * Properties the event reports. It is null until set, and the setter keeps the given list
     * object itself.
     */
    private List<Property> outputData;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Property> getOutputData() {
        return outputData;
    }

    public void setOutputData(List<Property> outputData) {
        this.outputData = outputData;
    }
}
