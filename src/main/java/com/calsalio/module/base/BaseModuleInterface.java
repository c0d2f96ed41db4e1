package com.calsalio.module.base;

import java.io.Serializable;

/**
 * 用于标记SDK模块的接口
 */

public interface BaseModuleInterface extends Serializable{
}
