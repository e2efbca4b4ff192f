/*
 * Holds one discovered device: its full service name, the type, serial and connection state parsed
 * from that name, and the IP and port from the service record. Fields that discovery does not
 * supply stay null, or 0 for the port.
 */
package com.hikvision.wifi.net;

public class DeviceInfo {
	/**
	 * Parsed from the fourth "&"-separated part of the service name; REPORT stands for the text
	 * "ALARMREPORT".
	 */
	public static enum ConnectionState{
		NOTH,
		WIFI,
		PLAT,
		REPORT
	}
	
	private String name;
	private String serial;
	private String ip;
	private int port;
	private String type;
    private ConnectionState state;

	public DeviceInfo() {
	}

	public String getName() {
		return name;
	}

	public void setPort(int port){
		this.port = port;
	}

    public void setState(ConnectionState state){
        this.state = state;
    }

	public void setName(String name){
		this.name = name;
	}
	
	public String getSerial() {
		return serial;
	}
	
	public void setSerial(String serial){
		this.serial = serial;
	}

	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public int getPort() {
		return port;
	}

	public void setType(String type) {
		this.type = type;
	}

    public ConnectionState getState(){
        return state;
    }

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("['+");
		builder.append("name: '");
		builder.append(getName());
		builder.append("' ");
		builder.append("ip: '");
		builder.append(getIp());
		builder.append("' ");
		builder.append("port: '");
		builder.append(getPort());
		builder.append("' ");
		builder.append("serial: '");
		builder.append(getSerial());
		builder.append("' ");
		builder.append("state: '");
		builder.append(getState());
		builder.append("']");
		return builder.toString();
	}
}
