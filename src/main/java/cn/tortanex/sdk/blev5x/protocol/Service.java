/*
 * Serializable holder for one service of the device's physical model: identifier, display name,
 * call type, and the input and output property lists. All accessors are plain getters and setters
 * without validation.
 */
package cn.tortanex.sdk.blev5x.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 物模型服务: a call the app can make on the device, with its input and output properties.
 */
public class Service implements Serializable {

    private String identifier; // 名称标识符
    private String name; // 显示名称
    private String callType; // sync / async
    /**
     * Properties the app sends when calling the service. It is null until set, and the list is
     * stored as given.
     */
    private List<Property> inputData;
    /**
     * Properties the service returns; the same rules as inputData apply.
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

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public List<Property> getInputData() {
        return inputData;
    }

    public void setInputData(List<Property> inputData) {
        this.inputData = inputData;
    }

    public List<Property> getOutputData() {
        return outputData;
    }

    public void setOutputData(List<Property> outputData) {
        this.outputData = outputData;
    }
}
