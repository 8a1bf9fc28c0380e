package cn.lanberen.living.entities;

/**
 * A message received from the gateway, as handed to MqttCallBack.ProtocolListener.
 */
public class ReceiveMqttData<T> {
}
