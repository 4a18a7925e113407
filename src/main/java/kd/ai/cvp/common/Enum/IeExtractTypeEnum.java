/*
 * Three extraction modes: common, LLM-based, or both combined.
 */
package kd.ai.cvp.common.Enum;

/**
 * @description: 文档信息提取方式
 */
public enum IeExtractTypeEnum {
    COMMON_EXTRACT, LLM_EXTRACT, COMMON_AND_LLM_EXTRACT
}
