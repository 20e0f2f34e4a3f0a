/*
 * Declares the paged read of backup images awaiting migration for one device.
 */
package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.BackUpImage;

import java.util.List;

public interface BackUpImageDao {

	List<BackUpImage> getBackUpImageToMigrate(String deviceUUID, String collectionName, int offset, int documents);
}
