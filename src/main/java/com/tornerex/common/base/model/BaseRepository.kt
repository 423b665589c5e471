package com.tornerex.common.base.model

/**
 * 数据仓库基类，子类经 RetrofitManager 创建接口服务
 */
open class BaseRepository
