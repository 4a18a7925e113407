/*
 * Two template origins; LicenseUtils bills a write-off under the constant's name.
 */
package kd.ai.cvp.common.Enum;

/**
 * @description: 识别模板来源
 */
public enum SourceTypeEnum {
    PRESETTEMPLATE, SELFDESIGNTEMPLATE
}
