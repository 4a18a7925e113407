package kd.ai.cvp.entity.classifier;

import kd.ai.cvp.common.Enum.StorageTypeEnum;

/**
 * @description: 待分类识别文件
 */
public class ClsTargetFile {
    private final String filePath;
    private final String fileId;
    private final String fileName;
    private final String fileType;
    private final String fileSize;
    private final StorageTypeEnum storageType;

    public ClsTargetFile(String filePath, String fileId, String fileName, String fileType, String fileSize, StorageTypeEnum storageType) {
        this.filePath = filePath;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.storageType = storageType;
    }

    public String getFilePath() {
        return filePath;
    }

    public StorageTypeEnum getStorageType() {
        return storageType;
    }

    @Override
    public String toString() {
        return String.format("ClsTargetFile{fileId=%s, fileName=%s, fileType=%s, fileSize=%s, storageType=%s}", fileId, fileName, fileType, fileSize, storageType);
    }
}
