/*
 * Input to single-file classification, filled from the JSON request body. In the tests, a missing
 * fileUrl or classifierNumber is refused, while businessObject may be absent but must name an
 * existing entity when given.
 */
package kd.ai.cvp.entity;

/**
 * @description: 组合识别器识别接口入参
 */
public class ClassifierRecVO {
    private String fileUrl;
    private String classifierNumber;
    private String businessObject;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getClassifierNumber() {
        return classifierNumber;
    }

    public void setClassifierNumber(String classifierNumber) {
        this.classifierNumber = classifierNumber;
    }

    public String getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(String businessObject) {
        this.businessObject = businessObject;
    }
}
