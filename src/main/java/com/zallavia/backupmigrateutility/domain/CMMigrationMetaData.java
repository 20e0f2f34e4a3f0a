/*
 * Maps one document of CM_MIGRATION_META_DATA to five plain fields, read and written through
 * getters and setters with no logic of their own. A migration run reads this record to learn where
 * a device stopped and writes it back as copying goes on.
 */
package com.zallavia.backupmigrateutility.domain;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Migration progress of one device: how many of its backup images are copied, and whether it is
 * COMPLETED.
 */
@Document(collection = "CM_MIGRATION_META_DATA")
public class CMMigrationMetaData {

	@Field
	private String deviceUUID;

	/**
	 * Counts the device's selected records already copied: three copied gives 3, and a saved 2
	 * makes the next start copy only the third.
	 */
	@Field
	private int offset;

	/**
	 * The tests look for "COMPLETED" here, and a start skips a device whose record holds it.
	 */
	@Field
	private String status;

	/**
	 * Target collection of the copies, such as CAPACITY_MGMT_BACKUP_OUTLOOK.
	 */
	@Field
	private String capacityCollectionName;

	/**
	 * Source collection, the device's destCollection.
	 */
	@Field
	private String backupImageCollectionName;

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCapacityCollectionName() {
		return capacityCollectionName;
	}

	public void setCapacityCollectionName(String capacityCollectionName) {
		this.capacityCollectionName = capacityCollectionName;
	}

	public String getBackupImageCollectionName() {
		return backupImageCollectionName;
	}

	public void setBackupImageCollectionName(String backupImageCollectionName) {
		this.backupImageCollectionName = backupImageCollectionName;
	}
}
