package com.belmetro.protocol.message;

/**
 * 与设备交互的数据消息接口(Payload)
 * <br>- 实现该接口的类, 设定为 {@link Message2} 的子类可作为消息主体在设备和控制器间相互传递
 */
public interface Payload {
}
