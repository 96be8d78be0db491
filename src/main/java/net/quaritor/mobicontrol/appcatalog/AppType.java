/*
 * Lists the three app types, each with a display name and an id; the consumer and Amazon types
 * count as market apps.
 */
package net.quaritor.mobicontrol.appcatalog;

public enum AppType {
	APP_TYPE_CONSUMER("Consumer",0), APP_TYPE_ENTERPRISE("Enterprise",1), APP_TYPE_AMAZON("Amazon",2);
	
	private final String type;
	private final int id ;
	AppType(String type, int id) {
		this.type =type;
		this.id = id;
	}
	public boolean isAmazonApp() {
		return this.equals(APP_TYPE_AMAZON);
	}
	public boolean isPlayApp() {
		return this.equals(APP_TYPE_CONSUMER);
	}
	public boolean isMarketApp() {
		return isPlayApp() || isAmazonApp();
	}
	@Override
	public String toString() {
		return type;
	}
	/**
	 * Matches display names case-insensitively, so "enterprise" yields APP_TYPE_ENTERPRISE;
	 * unknown or null text returns null.
	 */
	public static AppType fromString(String text) {
		for(AppType b:AppType.values()) {
			if(b.toString().equalsIgnoreCase(text))
				return b;
		}
		return null;
	}

	public int getId() {
		return id;
	}
}
