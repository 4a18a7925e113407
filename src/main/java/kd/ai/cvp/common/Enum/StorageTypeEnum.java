/*
 * Tells ClassifierOperateMService whether to read a file from attachments or the temp-file cache.
 */
package kd.ai.cvp.common.Enum;

/**
 * @description: 文件存储位置：附件或临时文件
 */
public enum StorageTypeEnum {
    ATTACHMENT, TMP
}
