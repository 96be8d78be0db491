package net.quaritor.comm;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

public class CommLBSMsg extends CommMsg {

	private final static int MILLIS_PER_SECOND = 1000;
	
	public final static int PROTOCOL_VERSION = 3;
	
	// Location request types sent by the server.
	public final static int ACTION_LOCATE = 4;  
	public final static int ACTION_START_TRACKING = 5;
	public final static int ACTION_STOP_TRACKING = 6;
	
	private double latitude;
	private double longitude;
	private int intervalSeconds;
	private int locationAge;
	private int requestType;
	private float speed;
	private float bearing;
	private float altitude;

	@Inject
	public CommLBSMsg() {
		super(CommMsg.MSG_TYPE_LBS);
	}

	/**
	 * Sets the location latitude.
	 * 
	 * @param latitude - location latitude.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Sets the location longitude.
	 *
	 * @param longitude - location longitude.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Sets speed in meters per second over ground
	 * 
	 * @param speed in meters per second over ground
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Sets bearing to the north
	 * 
	 * @param bearing to the north
	 */
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	/**
	 * Sets the altitude in meters
	 * 
	 * @param altitude in meters
	 */
	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	private String typeName(int type) {
		switch (type) {
			case ACTION_LOCATE:
				return "AGENT_LOCATE";
			case ACTION_START_TRACKING:
				return "AGENT_START_TRACKING";
			case ACTION_STOP_TRACKING:
				return "AGENT_STOP_TRACKING";
			default:
				return String.format("%d", type);
		}
	}

	@Override
	protected boolean readBody(DataBuffer stream) throws IOException {
		requestType = stream.readByte();
		
		switch (requestType) {
			case ACTION_LOCATE:{
				this.locationAge = stream.readInt();
				break;
			}
			
			case ACTION_START_TRACKING: {
				this.intervalSeconds = stream.readInt();
				this.locationAge = stream.readInt();
				break;
			}
		}
		
		return true;	
	}

	@Override
	protected boolean writeBody(DataBuffer stream) throws IOException {
		stream.writeByte(PROTOCOL_VERSION);			
		stream.writeDouble(this.latitude);
		stream.writeDouble(this.longitude);
		stream.writeFloat(this.speed);
		stream.writeFloat(this.bearing);
		stream.writeFloat(this.altitude);
		
		return true;
	}
	
	/**
	 * @return location age in milliseconds.
	 */
	public int getLocationAge() {
		//  Set the location age to a 5sec lower value. 
		// There shouldn't be an issue to serve tracking requests with location  age - 5sec.
		
		final int AGE_DELTA = 5000;
		
		if (this.locationAge - AGE_DELTA < 0) {
			return this.locationAge < 0 ? 0 : this.locationAge;
		}
		
		return this.locationAge - AGE_DELTA;
	}
	
	/**
	 * @return request type: one of declared CommLBSMsg.ACTION_
	 */
	public int getRequestType() {
		return this.requestType;
	}
	
	/**
	 * @return tracking interval in milliseconds.
	 */
	public int getIntervalMillis() {
		return this.intervalSeconds * MILLIS_PER_SECOND;
	}

	@Override
	public String toString() {
		return String.format("CommLBSMsg [%s]", typeName(requestType));
	}
}
