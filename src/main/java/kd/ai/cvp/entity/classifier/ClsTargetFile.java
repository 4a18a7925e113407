/*
 * Names a file to classify by its path and the store it lives in; both are final and set once by
 * the constructor.
 */
package kd.ai.cvp.entity.classifier;

import kd.ai.cvp.common.Enum.StorageTypeEnum;

/**
 * @description: 待分类识别文件
 */
public class ClsTargetFile {
    private final String filePath;
    /**
     * Decides in ClassifierOperateMService whether the path is looked up in attachments or the
     * temp cache.
     */
    private final StorageTypeEnum storageType;

    public ClsTargetFile(String filePath, String fileId, String fileName, String fileType, String fileSize, StorageTypeEnum storageType) {
        this.filePath = filePath;
        this.storageType = storageType;
    }

    public String getFilePath() {
        return filePath;
    }

    public StorageTypeEnum getStorageType() {
        return storageType;
    }
}
