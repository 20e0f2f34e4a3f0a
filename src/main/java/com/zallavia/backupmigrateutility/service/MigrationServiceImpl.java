/*
 * Copies each device's backup-image documents, page by page, into a capacity-management collection
 * chosen by device type, and keeps a per-device progress record so an interrupted run resumes
 * where it stopped. startMigration gives each device its own pool task. migrateBackupCollection
 * reads that device's record and skips, starts or resumes. startBackupImageMigration loops reading
 * a page after the saved offset, converting and inserting it, then saving the new offset; an empty
 * page marks the record COMPLETED. restartMigration calls the DAOs' remove methods for records and
 * copied images before starting again.
 */
package com.zallavia.backupmigrateutility.service;

import com.zallavia.backupmigrateutility.dao.BackUpImageDao;
import com.zallavia.backupmigrateutility.dao.CMBackUpImageDao;
import com.zallavia.backupmigrateutility.dao.CMMigrationMetaDataDao;
import com.zallavia.backupmigrateutility.dao.DeviceDao;
import com.zallavia.backupmigrateutility.domain.BackUpImage;
import com.zallavia.backupmigrateutility.domain.CMBackUpImage;
import com.zallavia.backupmigrateutility.domain.CMMigrationMetaData;
import com.zallavia.backupmigrateutility.domain.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MigrationServiceImpl implements MigrationService {

	private static final Logger logger = LoggerFactory.getLogger(MigrationServiceImpl.class);
	/**
	 * Status stored once a device's source yields an empty page; a device whose record carries it
	 * is skipped on every later start.
	 */
	private static final String COMPLETED="COMPLETED";
	/**
	 * Target collection names; a device type of SHAREPOINT, ONEDRIVE or OUTLOOK selects one of
	 * these three.
	 */
	private static final String CM_SP_COLLECTION="CAPACITY_MGMT_BACKUP_SP";
	private static final String CM_ODB_COLLECTION="CAPACITY_MGMT_BACKUP_ODB";
	private static final String CM_OUTLOOK_COLLECTION="CAPACITY_MGMT_BACKUP_OUTLOOK";
	
	@Autowired
	DeviceDao deviceDao;

	@Autowired
	CMMigrationMetaDataDao cmMigrationMetaDataDao;

	@Autowired
	CMBackUpImageDao cmBackUpImageDao;

	@Autowired
	BackUpImageDao backUpImageDao;

	@Override
	public void startMigration(int maxThreads, int documentsToBeMoved) {
		// Each device becomes its own task, so the devices are migrated in parallel by up to
		// maxThreads threads. The pool is shut down once every device is submitted, so its threads
		// end with the last task, and this method returns before the work is done. A task that fails
		// logs its error and leaves the device's saved progress as it was, for the next start.
		List<Device> devices = deviceDao.getAllDevices();
		// maxThreads must be positive, or newFixedThreadPool throws IllegalArgumentException
		// before any device is submitted; devices beyond maxThreads wait in the pool's queue.
		ExecutorService executorService = Executors.newFixedThreadPool(maxThreads);
		logger.info("The documents which will be moved at once from one collection to other is = {}",
				documentsToBeMoved);
		for (Device device : devices) {
			executorService.submit(() -> {
				try {
					migrateBackupCollection(device, documentsToBeMoved);
				} catch (RuntimeException e) {
					logger.error("There is an error while migrating deviceUUID ={} e= ", device.getDeviceUUID(), e);
				}
			});
		}
		executorService.shutdown();

	}

	@Override
	public void restartMigration(int maxThreads, int documentsToBeMoved) {
		// Both removals happen before startMigration, so each device then finds no progress record
		// and begins at offset 0.
		cmMigrationMetaDataDao.removeCmMetaData();
		cmBackUpImageDao.removeCmBackUpImage();
		logger.info(
				"cleared all collections of CM_MIGRATION_META_DATA and all CAPACITY_MGMT_BACKUP and starting the migration again");
		startMigration(maxThreads, documentsToBeMoved);
	}

	/**
	 * No record means a fresh start, a COMPLETED record means the device is skipped, and any other
	 * record resumes from its stored offset, UUID and collection names; maxNu is the page size.
	 */
	private void migrateBackupCollection(Device device, int maxNu) {
		String deviceUUID = device.getDeviceUUID();

		CMMigrationMetaData cmMigrationMetaData;
		logger.info(
				"Check if there is a pending migration or if migration is started for device UUID ={}, with device type={}",
				deviceUUID, device.getDeviceType());
		cmMigrationMetaData = cmMigrationMetaDataDao.getMigrationMetaDataForDeviceUUID(deviceUUID);

		if (null == cmMigrationMetaData) {
			logger.info(" Migration not started for deviceUUID ={} ", deviceUUID);

			startBackupImageMigration(null, device, maxNu);

		} else if (null != cmMigrationMetaData && COMPLETED.equals(cmMigrationMetaData.getStatus())) {

			logger.info(" Migration already completed for deviceUUID ={}, with backup Images document count={} ",
					deviceUUID,  cmMigrationMetaData.getOffset());

		}

		else {
			logger.info("Migration was started for deviceUUID ={}, resuming the migration from offset = {}", deviceUUID,
					 cmMigrationMetaData.getOffset());
			startBackupImageMigration(cmMigrationMetaData, device, maxNu);

		}

	}

	/**
	 * Without a record, the UUID, target collection (by device type) and source collection come
	 * from the device and the offset starts at 0; with a record, all four come from it.
	 */
	private void startBackupImageMigration(CMMigrationMetaData cmMigrationMetaData, Device device, int maxNu) {

		int offset = 0;
		String deviceUUID = null;
		String cmCollectionName = null;
		String backupImageCollectionName = null;
		List<BackUpImage> backUpImages=new ArrayList<>();

		if (cmMigrationMetaData == null) {
			deviceUUID = device.getDeviceUUID();
			if (Device.TYPE.OUTLOOK.toString().equals(device.getDeviceType())) {
				cmCollectionName = CM_OUTLOOK_COLLECTION;
			} else if (Device.TYPE.SHAREPOINT.toString().equals(device.getDeviceType())) {
				cmCollectionName = CM_SP_COLLECTION;
			} else if (Device.TYPE.ONEDRIVE.toString().equals(device.getDeviceType())) {
				cmCollectionName = CM_ODB_COLLECTION;
			}

			backupImageCollectionName = device.getDestCollection();
		}

		if (cmMigrationMetaData != null) {
			deviceUUID = cmMigrationMetaData.getDeviceUUID();
			offset = cmMigrationMetaData.getOffset();
			cmCollectionName = cmMigrationMetaData.getCapacityCollectionName();
			backupImageCollectionName = cmMigrationMetaData.getBackupImageCollectionName();
		}

		// An unrecognised device type leaves no target collection, so the method returns without
		// writing a record and the device is checked again on every start.
		if (cmCollectionName == null) {
			return;
		}

		int totalBackUpImagesToBeMigrated;
		boolean isCompleted = false;
		// The loop exits only through the empty-page break; an exception from a DAO leaves the
		// method with the last saved offset still stored.
		while (true) {

			logger.info(
					"For deviceUUID ={}, Taking maximum of={},  backup Images from = {}, after offset = {},  and will be inserted in ={}",
					deviceUUID, maxNu, backupImageCollectionName, offset, cmCollectionName);

			totalBackUpImagesToBeMigrated = 0;
			long startTime = System.currentTimeMillis();
			if(cmMigrationMetaData != null) {
				backUpImages = backUpImageDao.getBackUpImageToMigrate(cmMigrationMetaData.getDeviceUUID(),
						backupImageCollectionName, offset, maxNu);
			}else if(cmMigrationMetaData == null) {
				backUpImages = backUpImageDao.getBackUpImageToMigrate(device.getDeviceUUID(),
						backupImageCollectionName, offset, maxNu);
			}
			logger.info("Time to get the documents={}, is={} secs", maxNu,
					(System.currentTimeMillis() - startTime) / 1000);
			// The page size, not maxNu, advances the offset, so a short final page is counted
			// exactly.
			totalBackUpImagesToBeMigrated = backUpImages.size();

			logger.info("For deviceUUID ={}, total backup Image to be migrated ={} ", deviceUUID,
					totalBackUpImagesToBeMigrated);

			if (totalBackUpImagesToBeMigrated == 0) {
				logger.info("For deviceUUID = {}, There is no documents to be migrated for device UUID = {}",deviceUUID,  device.getDeviceUUID());
				isCompleted = true;
				break;
			}
			List<CMBackUpImage> cmBackUpImages = copyBackUpImageToCMBackUpImage(backUpImages);

					cmBackUpImageDao.insertCmBackUpImages(cmCollectionName, cmBackUpImages);
				

			// Example with maxNu 500 and 1200 source documents: pages of 500, 500 and 200 give
			// offsets 500, 1000 and 1200, and the fourth read is empty.
			offset = offset + totalBackUpImagesToBeMigrated;

			logger.info("For deviceUUID ={}, Migrated total of = {}, backup Images from ={}, to={} ", deviceUUID,
					offset, backupImageCollectionName, cmCollectionName);

			// The first non-empty page creates the record with no status, so a later start resumes
			// from it; every following page updates the same record object.
			if (cmMigrationMetaData == null) {
				cmMigrationMetaData = new CMMigrationMetaData();
				cmMigrationMetaData.setCapacityCollectionName(cmCollectionName);
				cmMigrationMetaData.setBackupImageCollectionName(backupImageCollectionName);
				cmMigrationMetaData.setDeviceUUID(device.getDeviceUUID());
				cmMigrationMetaData.setOffset(offset);
				cmMigrationMetaDataDao.insertCmMigrationMetaData(cmMigrationMetaData);
			} else {
				cmMigrationMetaData.setOffset(offset);
				cmMigrationMetaDataDao.updateCmMetaData(cmMigrationMetaData);
			}

		}

		// Because the loop ends only through the break, this block runs whenever the loop
		// finishes.
		if (isCompleted) {
			// A null record here means the very first page was empty, so a COMPLETED record with
			// offset 0 is inserted and the device is skipped on later starts.
			if (cmMigrationMetaData == null) {
				logger.info("For deviceUUID = {}, there is no records found, hence marking it as completed",deviceUUID);
				cmMigrationMetaData = new CMMigrationMetaData();
				cmMigrationMetaData.setCapacityCollectionName(cmCollectionName);
				cmMigrationMetaData.setBackupImageCollectionName(backupImageCollectionName);
				cmMigrationMetaData.setDeviceUUID(device.getDeviceUUID());
				cmMigrationMetaData.setStatus(COMPLETED);
				cmMigrationMetaData.setOffset(offset);
				cmMigrationMetaDataDao.insertCmMigrationMetaData(cmMigrationMetaData);
			} else {
				logger.info(
						"For deviceUUID = {}, Completed the migration for Backup Files for device UUID = {}, with total migrated items ={}",deviceUUID,
						cmMigrationMetaData.getDeviceUUID(), cmMigrationMetaData.getOffset());
				// The final offset equals the total number of documents copied across all runs,
				// for example 1200 in the example above.
				cmMigrationMetaData.setStatus(COMPLETED);
				cmMigrationMetaData.setOffset(offset);
				cmMigrationMetaDataDao.updateCmMetaData(cmMigrationMetaData);
			}

		}

	}

	/**
	 * Creates one new CMBackUpImage per input, in the same order, and copies into it every bean
	 * property whose name matches and whose type is assignable; an empty input gives an empty
	 * list.
	 */
	private List<CMBackUpImage> copyBackUpImageToCMBackUpImage(List<BackUpImage> backUpImages) {
		List<CMBackUpImage> cmBackUpImages = new ArrayList<>();
		for (BackUpImage backUpImage : backUpImages) {
			CMBackUpImage cmBackUpImage = new CMBackUpImage();
			BeanUtils.copyProperties(backUpImage, cmBackUpImage);
			cmBackUpImages.add(cmBackUpImage);
		}
		return cmBackUpImages;
	}

}
