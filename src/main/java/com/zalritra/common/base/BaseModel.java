package com.zalritra.common.base;

/**
 * @类名:BaseModel
 * @描述:模型基类
 */

public interface BaseModel {
}
