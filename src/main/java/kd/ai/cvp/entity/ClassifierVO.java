/*
 * Holds one classifier's id, name and number, all as strings, so a numeric primary key has to be
 * turned into text before it is stored here.
 */
package kd.ai.cvp.entity;

/**
 * @description: 组合识别器信息
 */
public class ClassifierVO {
    /**
     * Text form of the id, not the long primary key itself.
     */
    private String classifierId;
    private String classifierName;
    private String classifierNumber;

    public String getClassifierId() {
        return classifierId;
    }

    public void setClassifierId(String classifierId) {
        this.classifierId = classifierId;
    }

    public String getClassifierName() {
        return classifierName;
    }

    public void setClassifierName(String classifierName) {
        this.classifierName = classifierName;
    }

    public String getClassifierNumber() {
        return classifierNumber;
    }

    public void setClassifierNumber(String classifierNumber) {
        this.classifierNumber = classifierNumber;
    }
}
