/*
 * One service type, used as a label in cancel-task log lines.
 */
package kd.ai.cvp.common.Enum;

/**
 * @description: 视觉识别服务类型
 */
public enum VisualTypeEnum {
    INFO_EXTRACT
}
