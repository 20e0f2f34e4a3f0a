/*
 * Maps DEVICE documents for reading only; with getters and no setters, the mapper fills the
 * fields.
 */
package com.zallavia.backupmigrateutility.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * A backed-up device; destCollection names the collection that holds its backup images.
 */
@Document(collection = "DEVICE")
public class Device {

	/**
	 * deviceType stays a String, so a value outside these, like LAPTOP in the tests, still maps.
	 */
	public enum TYPE {
		OUTLOOK, SHAREPOINT, ONEDRIVE
	}

	@Id
	@Field
	private ObjectId id;

	@Field
	private String deviceUUID;

	@Field
	private String deviceType;

	/**
	 * May be null; the tests show such a device failing and being logged.
	 */
	@Field
	private String destCollection;

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDestCollection() {
		return destCollection;
	}
}
