package com.zallavia.backupmigrateutility.stubs;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;

/**
 * A stand-in for a MongoDB server, for runs by hand: mongo-java-server with its memory backend on
 * localhost:27017, up until stopped. Given a folder, it first loads each NAME.json there into the
 * collection NAME of the utility's database, one extended-JSON document a line, as mongoimport
 * would.
 */
public class MongoStandIn {

	// The database named in the utility's application.properties.
	private static final String DATABASE = "backup";

	public static void main(String[] args) throws Exception {
		// The memory backend loses all data when this process stops, unlike a MongoDB server,
		// which keeps it on disk.
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", 27017);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		if (args.length == 1) {
			try (MongoClient client = MongoClients.create("mongodb://localhost:27017")) {
				MongoDatabase database = client.getDatabase(DATABASE);
				File[] files = new File(args[0]).listFiles((dir, name) -> name.endsWith(".json"));
				Arrays.sort(files);
				for (File file : files) {
					List<Document> documents = new ArrayList<>();
					for (String line : Files.readAllLines(file.toPath())) {
						if (!line.isBlank()) {
							documents.add(Document.parse(line));
						}
					}
					String collection = file.getName().substring(0, file.getName().length() - ".json".length());
					database.getCollection(collection).insertMany(documents);
					System.out.println("Loaded " + documents.size() + " documents into " + collection);
				}
			}
		}
		System.out.println("MongoDB stand-in listening on localhost:27017");
		Thread.currentThread().join();
	}
}
