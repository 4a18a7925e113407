// Stand-in: the platform's OpenAPI annotation.
package kd.bos.openapi.common.custom.annotation;

public @interface ApiModel {
}
