/*
 * Starts per-device backup-image migration, either resuming saved progress or from scratch.
 */
package com.zallavia.backupmigrateutility.service;

public interface MigrationService {

	void startMigration(int maxThreads, int documentsToBeMoved);

	void restartMigration(int maxThreads, int documentsToBeMoved);

}
