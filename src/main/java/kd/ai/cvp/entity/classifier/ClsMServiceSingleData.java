/*
 * Outcome of classifying one file. On success only templateNumber is set; on failure errorCode
 * holds "40003" or "40004", progress holds the localized message, and templateNumber stays null.
 */
package kd.ai.cvp.entity.classifier;

/**
 * @description: 单文件分类识别结果：模板编码，或错误码及错误信息
 */
public class ClsMServiceSingleData {
    private String errorCode;
    private String templateNumber;
    private String progress;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(String templateNumber) {
        this.templateNumber = templateNumber;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Prints all three fields, showing any unset one as "null".
        return String.format("ClsMServiceSingleData{errorCode=%s, templateNumber=%s, progress=%s}", errorCode, templateNumber, progress);
    }
}
