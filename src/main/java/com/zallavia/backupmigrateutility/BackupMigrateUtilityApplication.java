/*
 * Boots the Spring context, then reads the settings file named by the only command-line argument
 * and starts or restarts a migration through MigrationService. Each line of the file is checked
 * for the keys action, threads and documents, and the text after the first '=' is kept, so a later
 * matching line overrides an earlier one. A missing argument, file or key logs a message and
 * returns, and any exception is logged before the process exits with status 1.
 */
package com.zallavia.backupmigrateutility;

import com.zallavia.backupmigrateutility.service.MigrationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;

@SpringBootApplication
public class BackupMigrateUtilityApplication {
	
	private static final Logger logger = LoggerFactory.getLogger(BackupMigrateUtilityApplication.class);
	
	private static final String START = "start";
	private static final String RESTART = "restart";

	public static void main(String[] args) {
		try {
			ApplicationContext context = SpringApplication.run(BackupMigrateUtilityApplication.class, args);
			MigrationService migrationService = context.getBean(MigrationService.class);
			
			File file = null;
			String action = null;
			String threads = null;
			String documents = null;
			
			// Exactly one argument, the settings file path, is accepted; a null array, no argument
			// or two or more are rejected before any file access.
			if(args == null || args.length !=1) {
				logger.info("There is error in arguments passed... please pass valid arguments!!");
				return;
			}
			logger.info("getting the file path = "+args[0]);
			file = new File(args[0]);
			
			if(!file.exists()) {
				logger.info("File path is invalid.");
				return;
			}
			logger.info("File path is valid.");
			
			try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
				String line;
				logger.info("Reading the file line to get the action");
				while((line=reader.readLine()) != null) {
					if(line.contains("action") && line.contains("=")) {
						// Takes index 1 of the split, so "action = start" gives "start"; a line
						// such as "action=" has no index 1 and throws, which ends in the exit path
						// below.
						action = line.split("=")[1].trim();
						logger.info("the action given in the file is = "+action);
					}
					if(line.contains("threads") && line.contains("=")) {
						threads = line.split("=")[1].trim();
						logger.info("the threads given in the file is = "+threads);
					}
					if(line.contains("documents") && line.contains("=")) {
						documents = line.split("=")[1].trim();
						logger.info("the documents given in the file is = "+documents);
					}
				}
			}
			if(null == action) {
				logger.info("action is not present in the file");
				return;
			}
			if(null == threads) {
				logger.info("threads is not mentioned in the file");
				return;
			}
			if(null == documents) {
				logger.info("documents is not mentioned in the file");
				return;
			}
			// Matching ignores case, so "Start" and "RESTART" both work, and any other action
			// returns without migrating. Non-numeric threads or documents make parseInt throw
			// NumberFormatException, which reaches the catch below.
			if(START.equals(action.toLowerCase())) {
				migrationService.startMigration(Integer.parseInt(threads), Integer.parseInt(documents));
			}else if(RESTART.equals(action.toLowerCase())) {
				migrationService.restartMigration(Integer.parseInt(threads), Integer.parseInt(documents));
			}
			
		} catch (Exception e) {
			// Every failure, including startup and parsing, ends up here; it is logged with its
			// stack trace and the process exits with status 1.
			logger.error("There is an error while running the utility e= ", e);
			System.exit(1);
		} 
		
	}

}
