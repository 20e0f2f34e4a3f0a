/*
 * Maps one backed-up file or folder record in MongoDB, by default in the BACKUP collection, with a
 * getter and setter for each field. The migration page query reads this class from a collection
 * the caller names and filters on deviceUUID, present and mailLinkGenerated, so those stored
 * values decide which records migrate. The class is built with its field initializers, so a field
 * missing from a stored document keeps its default when read, and odParentItemId is never stored.
 */
package com.zallavia.backupmigrateutility.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "BACKUP")
@CompoundIndexes({
    // Declares an ascending compound index on deviceUUID, devicePath and fileName; its leading
    // deviceUUID key also serves lookups on deviceUUID alone.
    @CompoundIndex(name = "deviceUUID_1_devicePath_1_fileName_1", def = "{'deviceUUID' : 1, 'devicePath':1, 'fileName':1}")
})
public class BackUpImage implements Serializable {
	
	// Maps to MongoDB's _id; when it is left null on insert, an ObjectId is generated.
	@Id 
	@Field
	private ObjectId id;

	// Static, so it is not stored in documents; it only versions Java serialization of this class.
	private static final long serialVersionUID = -8783897421809089413L;

	// @Indexed declares a single-field index on this timestamp.
	@Field
	@Indexed
	private long lastServerModifiedTime;

	@Field
	private long lastClientModifiedTime;

	// Indexed as well, for lookups by checksum.
	@Field
	@Indexed
	private String md5Checksum;

	// Defaults to 0 and stays 0 when the stored document lacks the field.
	@Field
	private long size = 0;

	@Field
	private String fSPath;

	@Field
	private boolean folder = false;

	// Must be true in the stored document for the migration query to pick the record; it defaults
	// to false.
	@Field
	private boolean present = false;

	@Field
	private boolean baseBackup = false;

	@Field
	private String status;

	// Indexed for lookups by user.
	@Field
	@Indexed
	private String userName;

	@Field
	private boolean externalStorage = false;

	@Field
	private String fileName;

	@Field
	private String devicePath;

	@Field
	private String storagePlace;

	// Matched exactly by the migration query and the leading key of the compound index above.
	@Field
	private String deviceUUID;

	// @DBRef stores a reference to a Device document instead of embedding it, and reading resolves
	// that reference with a separate lookup.
	@DBRef
	@CascadeSave
	private Device device;

	@Field
	private String gatewayName;

	@Field
	private String containerName;

	@Field
	private String containerType;

	@Field
	private long lastCloudUploadedTime;

	@Field
	private long accessTime;

	// Has no @Field, but as a non-transient field it is still stored under its own name.
	private boolean compressed;

	// Like size, it defaults to 0 when the stored document lacks it.
	@Field
	private long sizeInBytes = 0;
	
	// Null by default; while it is null it is left out of the written document.
	@Field private String sharedTimeStamp = null;
	
	@Field
	private String sharedBy;
	
	// Indexed for lookups by item id.
	@Field
	@Indexed
	private String odItemId;
	
	@Field
	private String versionId;
	 
	@Field 
	private boolean busy;
	
	// @Transient keeps this out of MongoDB, so it is neither written nor read and holds only what
	// is set in memory after loading.
	@Transient
	private String odParentItemId ;
	
	
	
	// Package-private and stored under the key isMail; its accessors are isMail and setMail.
	@Field 
	boolean isMail; 

	
	@Field
	private long crawlStartTimestamp;
	
	// Indexed boolean, so the index has only two distinct keys.
	@Field
	@Indexed
	private boolean miniCloud;
	
	@Field
	private boolean sharedByMe;
	
	@Field
	private boolean fileInfected;

	// Stored under the key isSync.
	@Field
	private boolean isSync;
	
	@Field
	private long creationTime;
	
	@Field
	private boolean isFileEncrypted;
	
	// Must be false in the stored document for the migration query to select the record; a
	// document missing the field is not selected, even though this default is false.
	@Field
	private boolean mailLinkGenerated = false;
	// Separate from mailLinkGenerated; the migration query does not check it.
	@Field
	private boolean linkGenerated = false;
	
	//Office 365 last modified time and file size
	@Field
	private long o365LastModifiedTime;
	@Field
	private long o365FileSize;
	
	public boolean isLinkGenerated() {
		return linkGenerated;
	}

	public void setLinkGenerated(boolean linkGenerated) {
		this.linkGenerated = linkGenerated;
	}

	public boolean isMailLinkGenerated() {
		return mailLinkGenerated;
	}

	public void setMailLinkGenerated(boolean mailLinkGenerated) {
		this.mailLinkGenerated = mailLinkGenerated;
	}

	public boolean isMail() {
		return isMail;
	}

	public void setMail(boolean isMail) {
		this.isMail = isMail;
	}

	// Null right after a load, because the field is transient.
	public String getOdParentItemId() {
		return odParentItemId;
	}

	public void setOdParentItemId(String odParentItemId) {
		this.odParentItemId = odParentItemId;
	}

	public String getOdItemId() {
		return odItemId;
	}

	public void setOdItemId(String odItemId) {
		this.odItemId = odItemId;
	}
	
	public String getSharedTimeStamp() {
		return sharedTimeStamp;
	}

	public void setSharedTimeStamp(String sharedTimeStamp) {
		this.sharedTimeStamp = sharedTimeStamp;
	}
	
	public String getSharedBy() {
		return sharedBy;
	}

	public void setSharedBy(String sharedBy) {
		this.sharedBy = sharedBy;
	}
	
	public long getLastCloudUploadedTime() {
		return lastCloudUploadedTime;
	}

	public void setLastCloudUploadedTime(long lastCloudUploadedTime) {
		this.lastCloudUploadedTime = lastCloudUploadedTime;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getfSPath() {
		return fSPath;
	}

	public void setfSPath(String fSPath) {
		this.fSPath = fSPath;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public boolean isExternalStorage() {
		return externalStorage;
	}

	public void setExternalStorage(boolean externalStorage) {
		this.externalStorage = externalStorage;
	}

	public long getLastServerModifiedTime() {
		return lastServerModifiedTime;
	}

	public void setLastServerModifiedTime(long lastServerModifiedTime) {
		this.lastServerModifiedTime = lastServerModifiedTime;
	}

	public long getLastClientModifiedTime() {
		return lastClientModifiedTime;
	}

	public void setLastClientModifiedTime(long lastClientModifiedTime) {
		this.lastClientModifiedTime = lastClientModifiedTime;
	}

	public String getMd5Checksum() {
		return md5Checksum;
	}

	public void setMd5Checksum(String md5Checksum) {
		this.md5Checksum = md5Checksum;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isBaseBackup() {
		return baseBackup;
	}

	public void setBaseBackup(boolean baseBackup) {
		this.baseBackup = baseBackup;
	}

	// Static accessor for the serialization constant; it reads no instance state.
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStoragePlace() {
		return storagePlace;
	}

	public void setStoragePlace(String storagePlace) {
		this.storagePlace = storagePlace;
	}

	/**
	 * @return the containerName
	 */
	public String getContainerName() {
		return containerName;
	}

	/**
	 * @param containerName the containerName to set
	 */
	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	/**
	 * @return the containerType
	 */
	public String getContainerType() {
		return containerType;
	}

	/**
	 * @param containerType the containerType to set
	 */
	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}

	public long getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	/**
	 * @return the deviceUUID
	 */
	public String getDeviceUUID() {
		return deviceUUID;
	}

	/**
	 * @param deviceUUID the deviceUUID to set
	 */
	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	// Returns the Device resolved from the stored reference, or null when no reference was stored.
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	public long getCrawlStartTimestamp() {
		return crawlStartTimestamp;
	}

	public void setCrawlStartTimestamp(long crawlStartTimestamp) {
		this.crawlStartTimestamp = crawlStartTimestamp;
	}
	
	public boolean isMiniCloud() {
		return miniCloud;
	}

	public void setMiniCloud(boolean miniCloud) {
		this.miniCloud = miniCloud;
	}

	
	/**
	 * @return the sharedByMe
	 */
	public boolean isSharedByMe() {
		return sharedByMe;
	}

	/**
	 * @param sharedByMe the sharedByMe to set
	 */
	public void setSharedByMe(boolean sharedByMe) {
		this.sharedByMe = sharedByMe;
	}
	
	/**
	 * @return the fileInfected
	 */
	public boolean isFileInfected() {
		return fileInfected;
	}

	/**
	 * @param fileInfected the fileInfected to set
	 */
	public void setFileInfected(boolean fileInfected) {
		this.fileInfected = fileInfected;
	}

	public boolean isSync() {
		return isSync;
	}

	// Assigns isSync without this, since the parameter is named sync.
	public void setSync(boolean sync) {
		isSync = sync;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public boolean isFileEncrypted() {
		return isFileEncrypted;
	}

	public void setFileEncrypted(boolean isFileEncrypted) {
		this.isFileEncrypted = isFileEncrypted;
	}

	public long getO365LastModifiedTime() {
		return o365LastModifiedTime;
	}

	// The parameter is named lastModifiedTime, so the field is assigned directly without this.
	public void setO365LastModifiedTime(long lastModifiedTime) {
		o365LastModifiedTime = lastModifiedTime;
	}

	public long getO365FileSize() {
		return o365FileSize;
	}

	// Likewise assigns o365FileSize directly, since the parameter is fileSize.
	public void setO365FileSize(long fileSize) {
		o365FileSize = fileSize;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	
	
	
}
