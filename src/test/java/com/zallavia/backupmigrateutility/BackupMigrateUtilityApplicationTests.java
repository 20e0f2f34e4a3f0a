/*
 * Starts one in-memory mongo-java-server for all tests and points the Spring port property at it.
 * Its own client then seeds DEVICE documents, source records and progress records. Each test
 * writes a properties file and calls main, then polls CM_MIGRATION_META_DATA until the named
 * devices are COMPLETED, and only then checks the target collections.
 */
package com.zallavia.backupmigrateutility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.DBRef;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Runs the utility as a user does, through main and a properties file, against mongo-java-server.
 */
@ExtendWith(OutputCaptureExtension.class)
class BackupMigrateUtilityApplicationTests {

	/**
	 * Expected targets for OUTLOOK, SHAREPOINT and ONEDRIVE devices in that order; META holds
	 * per-device progress.
	 */
	private static final String OUTLOOK = "CAPACITY_MGMT_BACKUP_OUTLOOK";
	private static final String SP = "CAPACITY_MGMT_BACKUP_SP";
	private static final String ODB = "CAPACITY_MGMT_BACKUP_ODB";
	private static final String META = "CM_MIGRATION_META_DATA";

	private static MongoServer server;
	private static MongoClient client;
	private static MongoDatabase db;

	@TempDir
	Path dir;

	@BeforeAll
	static void startServer() {
		server = new MongoServer(new MemoryBackend());
		InetSocketAddress address = server.bind();
		// bind() with no arguments picks a free local port; the system property makes the context
		// main starts connect here.
		System.setProperty("spring.data.mongodb.port", String.valueOf(address.getPort()));
		client = MongoClients.create("mongodb://localhost:" + address.getPort());
		// The same database the utility uses, or the assertions would read empty collections.
		db = client.getDatabase("backup");
	}

	@AfterAll
	static void stopServer() {
		client.close();
		server.shutdownNow();
	}

	@BeforeEach
	void clear() {
		// Each test starts from empty collections; the server and the port property persist.
		db.drop();
	}

	@Test
	void startCopiesSelectedRecordsOfEachDeviceTypeInPages(CapturedOutput output) throws Exception {
		// With no destCollection, e1's migration fails and is logged while the others still
		// complete.
		device("e1", "OUTLOOK", null);
		ObjectId outlook = device("o1", "OUTLOOK", "B_O1");
		device("s1", "SHAREPOINT", "B_S1");
		device("d1", "ONEDRIVE", "B_D1");
		// A type outside the three gets no progress record and nothing copied.
		device("l1", "LAPTOP", "B_L1");
		List<Object> selected = records("B_O1", "o1", 3);
		// The copy must keep this reference as a DBRef, as checked below.
		db.getCollection("B_O1").updateOne(Filters.eq("_id", selected.get(0)),
				new Document("$set", new Document("device", new DBRef("DEVICE", outlook))));
		excluded("B_O1", "o1");
		// Carries uuid s1 but sits in o1's collection, so neither device copies it.
		records("B_O1", "s1", 1);
		List<Object> selectedSp = records("B_S1", "s1", 1);
		excluded("B_D1", "d1");
		records("B_L1", "l1", 1);

		// With pages of 2, o1's three records go as 2 then 1.
		run("action=start", "threads=2", "documents=2");
		awaitCompleted("o1", "s1", "d1");

		assertEquals(selected, ids(OUTLOOK));
		assertInstanceOf(DBRef.class, db.getCollection(OUTLOOK).find(Filters.eq("_id", selected.get(0))).first().get("device"));
		assertEquals(selectedSp, ids(SP));
		assertEquals(List.of(), ids(ODB));
		// Offset counts records, 3, not the 2 pages.
		assertEquals(3, meta("o1").getInteger("offset"));
		assertEquals(1, meta("s1").getInteger("offset"));
		assertEquals(0, meta("d1").getInteger("offset"));
		assertNull(meta("l1"));
		// Only o1, s1 and d1 get records; e1 and l1 get none.
		assertEquals(3, db.getCollection(META).countDocuments());
		assertTrue(output.getOut().contains("Number of records inserted =2"));
		// Polled, since the e1 error may be logged after the others complete.
		await(() -> output.getOut().contains("error while migrating deviceUUID =e1"), "failed device e1 not logged");
	}

	@Test
	void startResumesFromSavedOffsetAndSkipsCompletedDevices() throws Exception {
		device("s1", "SHAREPOINT", "B_S1");
		device("o1", "OUTLOOK", "B_O1");
		records("B_S1", "s1", 1);
		List<Object> outlook = records("B_O1", "o1", 3);
		// s1 is already COMPLETED; o1 stopped after 2 records, without a status.
		db.getCollection(META).insertMany(List.of(
				new Document("deviceUUID", "s1").append("offset", 1).append("status", "COMPLETED")
						.append("capacityCollectionName", SP).append("backupImageCollectionName", "B_S1"),
				new Document("deviceUUID", "o1").append("offset", 2)
						.append("capacityCollectionName", OUTLOOK).append("backupImageCollectionName", "B_O1")));

		// One thread takes the devices in order, so s1 is done when o1 is.
		run("action=start", "threads=1", "documents=2");
		awaitCompleted("o1");

		// Offset 2 skips the first two, so only the third is copied and offset reaches 3.
		assertEquals(outlook.subList(2, 3), ids(OUTLOOK));
		assertEquals(3, meta("o1").getInteger("offset"));
		assertEquals(List.of(), ids(SP));
		assertEquals(1, meta("s1").getInteger("offset"));
	}

	@Test
	void restartDropsEarlierCopiesAndProgressAndCopiesAgain() throws Exception {
		device("o1", "OUTLOOK", "B_O1");
		List<Object> outlook = records("B_O1", "o1", 2);
		// Earlier copies and stale documents in all three targets must be gone after restart.
		db.getCollection(OUTLOOK).insertOne(db.getCollection("B_O1").find().first());
		for (String collection : List.of(OUTLOOK, SP, ODB)) {
			db.getCollection(collection).insertOne(new Document("stale", true));
		}
		// Restart resets this: with pages of 1, o1 ends at offset 2 after two pages.
		db.getCollection(META).insertOne(new Document("deviceUUID", "o1").append("offset", 5).append("status", "COMPLETED")
				.append("capacityCollectionName", OUTLOOK).append("backupImageCollectionName", "B_O1"));

		run("action=restart", "threads=2", "documents=1");
		awaitCompleted("o1");

		assertEquals(outlook, ids(OUTLOOK));
		assertEquals(List.of(), ids(SP));
		assertEquals(List.of(), ids(ODB));
		assertEquals(2, meta("o1").getInteger("offset"));
	}

	@Test
	void fileChecksCopyNothingAndActionIsCaseInsensitive() throws Exception {
		device("o1", "OUTLOOK", "B_O1");
		List<Object> outlook = records("B_O1", "o1", 1);

		// Each call up to stop copies nothing: no argument, two arguments, a missing file, a
		// missing key, or an unknown action.
		BackupMigrateUtilityApplication.main(new String[0]);
		BackupMigrateUtilityApplication.main(new String[] { "a", "b" });
		BackupMigrateUtilityApplication.main(new String[] { dir.resolve("missing.properties").toString() });
		run("threads=2", "documents=2");
		run("action=start", "documents=2");
		run("action=start", "threads=2");
		run("action=stop", "threads=2", "documents=2");
		assertEquals(List.of(), ids(OUTLOOK));
		assertNull(meta("o1"));

		// Upper-case START still runs.
		run("action=START", "threads=2", "documents=2");
		awaitCompleted("o1");
		assertEquals(outlook, ids(OUTLOOK));
	}

	/**
	 * Returns the _id so a record can reference this device by DBRef.
	 */
	private ObjectId device(String uuid, String type, String collection) {
		ObjectId id = new ObjectId();
		db.getCollection("DEVICE").insertOne(new Document("_id", id).append("deviceUUID", uuid)
				.append("deviceType", type).append("destCollection", collection));
		return id;
	}

	/** Inserts count records that the migration selects, and returns their ids. */
	private List<Object> records(String collection, String uuid, int count) {
		List<Object> ids = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ids.add(record(collection, uuid, true, true, false));
		}
		return ids;
	}

	/** Inserts one record left out for each of the three flags. */
	private void excluded(String collection, String uuid) {
		record(collection, uuid, false, true, false);
		record(collection, uuid, true, false, false);
		record(collection, uuid, true, true, true);
	}

	/**
	 * records() passes true, true, false, which the migration selects; excluded() flips one flag
	 * at a time.
	 */
	private Object record(String collection, String uuid, boolean present, boolean hasAttachments, boolean mailLinkGenerated) {
		Document record = new Document("_id", new ObjectId()).append("deviceUUID", uuid).append("present", present)
				.append("hasAttachments", hasAttachments).append("mailLinkGenerated", mailLinkGenerated);
		db.getCollection(collection).insertOne(record);
		return record.get("_id");
	}

	/**
	 * Every call overwrites the same file, one key=value per line, and passes its path as the only
	 * argument.
	 */
	private void run(String... lines) throws Exception {
		File file = dir.resolve("migration.properties").toFile();
		Files.write(file.toPath(), List.of(lines));
		BackupMigrateUtilityApplication.main(new String[] { file.getPath() });
	}

	private void awaitCompleted(String... uuids) throws InterruptedException {
		await(() -> Arrays.stream(uuids).map(this::meta).allMatch(meta -> meta != null && "COMPLETED".equals(meta.getString("status"))),
				"devices " + Arrays.toString(uuids) + " not COMPLETED in time");
	}

	private void await(BooleanSupplier done, String message) throws InterruptedException {
		// Polls every 100 ms; past 30 seconds, assertTrue fails the test with the message.
		long deadline = System.currentTimeMillis() + 30_000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline, message);
			Thread.sleep(100);
		}
	}

	/**
	 * Null when the device has no progress record.
	 */
	private Document meta(String uuid) {
		return db.getCollection(META).find(Filters.eq("deviceUUID", uuid)).first();
	}

	/**
	 * The tests compare with lists in insertion order, so they rely on find returning that order.
	 */
	private List<Object> ids(String collection) {
		List<Object> ids = new ArrayList<>();
		db.getCollection(collection).find().forEach(d -> ids.add(d.get("_id")));
		return ids;
	}
}
