/*
 * Declares per-device migration progress records: lookup, insert, offset and status update, and
 * removal.
 */
package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.CMMigrationMetaData;

public interface CMMigrationMetaDataDao {

	CMMigrationMetaData getMigrationMetaDataForDeviceUUID(String deviceUUID);

	void removeCmMetaData();

	void updateCmMetaData(CMMigrationMetaData cmMigrationMetaData);

	void insertCmMigrationMetaData(CMMigrationMetaData cmMigrationMetaData);
}
