/*
 * Starts the PaymentLogger plug-in inside Main for each test and checks its commands by their
 * text. run feeds typed lines and returns what players and the console printed, and file reads the
 * YAML the plug-in saved under the temporary folder. start must hook the "Minecraft" logger and
 * swap System.out before Main is built, because building it already enables the plug-in, which
 * logs; stop puts both back. Scheduler time moves only through tick, so expiry is tested by
 * counting ticks.
 */
package me.ZalroLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in as the start loads it and runs typed lines; Alice is an operator, Bob is not. */
public class PaymentLoggerTest {
	static final String LOG = "logpayment bob tx1 9.99 EUR 2016-05-01 12:30 1.2.3.4 7 VIP_Rank";
	/**
	 * The reply to confirmdel or declinedel when no request is pending; the trailing newline comes
	 * from println in the senders.
	 */
	static final String NOT_FOUND = "Alice: §cRemoval request not found. Are the 120 seconds over already?\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream shown = new ByteArrayOutputStream();
	final List<String> logged = new ArrayList<String>();
	Main server;

	@Before
	public void start() throws Exception {
		// ArrayList.add always returns true, so the filter records every message and also returns
		// false, which keeps the message off the console.
		Logger.getLogger("Minecraft").setFilter(record -> !logged.add(record.getMessage()));
		// Autoflush and UTF-8 keep the § colour codes intact when run decodes the buffer.
		System.setOut(new PrintStream(shown, true, "UTF-8"));
		// Only Alice is listed as an operator, so she gets the op-default permissions and Bob gets
		// none.
		server = new Main(folder.getRoot(), Arrays.asList("Alice"));
	}

	@After
	public void stop() {
		System.setOut(stdout);
		Logger.getLogger("Minecraft").setFilter(null);
	}

	String run(String... lines) throws Exception {
		// Clears earlier output so the result holds only what these lines printed.
		shown.reset();
		for (String line : lines) {
			server.run(line);
		}
		return shown.toString("UTF-8");
	}

	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/PaymentLogger/" + name));
	}

	@Test
	public void loadingEnablesThePlugin() {
		assertEquals(Arrays.asList("Enabled!"), logged);
	}

	@Test
	public void logpaymentWritesTheBuyersLinesAndTheIndex() throws Exception {
		// A console logpayment that succeeds prints nothing.
		assertEquals("", run(LOG));
		// The underscore in VIP_Rank becomes a space, price and currency join with no space
		// between them, and time comes before date.
		assertEquals(Arrays.asList("§cTransaction: §6tx1", "§cPrice: §69.99EUR", "§cTime: §612:30, 2016-05-01", "§cIP: §61.2.3.4", "§cPackageID: §67",
				"§cPackageName: §6VIP Rank", " ", "§6Click to request a removal of this transaction."), file("bob.yml").getStringList("tx1"));
		assertEquals("bob", file("TRANSACTION_NAMES.yml").getString("tx1"));
	}

	@Test
	public void checkpaymentShowsALineATransactionWithHoverAndClick() throws Exception {
		// One header line, then one line per logged transaction.
		String[] lines = run(LOG, LOG.replace("tx1", "tx2"), "Alice: /checkpayment bob").split("\n");
		assertEquals(3, lines.length);
		assertEquals("Alice: §7=========== §ebob's transactions§7 ==========", lines[0]);
		assertTrue(lines[1], lines[1].matches("Alice: §f§e\\[tx1§e] <hover SHOW_ITEM: \\{.*Name:\"tx1\",Lore:\\[\"§cTransaction: §6tx1\",.*"
				+ "\"§6Click to request a removal of this transaction.\"]}}}> <click RUN_COMMAND: /deletepayment tx1>"));
		assertTrue(lines[2], lines[2].matches(".*\\[tx2.*/deletepayment tx2>"));
	}

	@Test
	public void deletepaymentThenConfirmdelRemovesTheTransaction() throws Exception {
		String box = run(LOG, LOG.replace("tx1", "tx2"), "Alice: /deletepayment tx1");
		assertTrue(box, box.matches("(?s).*\\[§aConfirm§a] <hover SHOW_ITEM: \\{.*Name:\"§aConfirm\",Lore:\\[\"§6Click to §aCONFIRM.*/confirmdel tx1>"
				+ "§7 \\| §f§c\\[§cDecline§c] <hover SHOW_ITEM: \\{.*Name:\"§cDecline\",Lore:\\[\"§6Click to §cDECLINE.*/declinedel tx1>\n.*"));
		assertEquals("Alice: §eSuccessfully deleted log for transaction tx1\n", run("Alice: /confirmdel tx1"));
		// Only tx2 is left, in both the buyer's file and the index.
		assertEquals("[tx2]", file("bob.yml").getKeys(false).toString());
		assertEquals("[tx2]", file("TRANSACTION_NAMES.yml").getKeys(false).toString());
	}

	@Test
	public void declinedelEndsTheRequestAndKeepsTheLog() throws Exception {
		run(LOG, "Alice: /deletepayment tx1");
		assertEquals("Alice: §eCancelled removal request for transaction tx1\n", run("Alice: /declinedel tx1"));
		assertEquals(NOT_FOUND, run("Alice: /confirmdel tx1"));
		assertEquals("bob", file("TRANSACTION_NAMES.yml").getString("tx1"));
		assertEquals(8, file("bob.yml").getStringList("tx1").size());
	}

	@Test
	public void aRequestLapsesAfter2400TicksAndNoSooner() throws Exception {
		run(LOG, LOG.replace("tx1", "tx2"), "Alice: /deletepayment tx1");
		// 2400 ticks is the 120 seconds of NOT_FOUND at 20 ticks a second, so after 2399 ticks the
		// request still stands.
		tick(2399);
		assertTrue(run("Alice: /confirmdel tx1").contains("Successfully deleted"));
		run("Alice: /deletepayment tx2");
		tick(2400);
		assertEquals(NOT_FOUND, run("Alice: /confirmdel tx2"));
		assertEquals("bob", file("TRANSACTION_NAMES.yml").getString("tx2"));
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	@Test
	public void aUserOutsideTheDataFolderIsNeitherWrittenNorRead() throws Exception {
		// Both names would leave the data folder, the second through a sibling whose name starts
		// with PaymentLogger, and neither may create anything under plugins.
		run(LOG.replace("bob", "../x"), LOG.replace("bob", "../PaymentLoggerX/bob"));
		assertFalse(new File(folder.getRoot(), "plugins").exists());
		assertTrue(logged.contains("[PaymentLogger] An error occured while logging data for transaction tx1"));
		// A real file one level up must still be reported as missing.
		new YamlConfiguration().save(new File(folder.getRoot(), "plugins/secret.yml"));
		assertEquals("Alice: §cLog file for user ../secret does not exist.\n", run(LOG, "Alice: /checkpayment ../secret"));
		assertEquals("Alice: §cLog file for user nobody does not exist.\n", run("Alice: /checkpayment nobody"));
	}

	@Test
	public void loggingTheSameTransactionAgainReplacesItsLines() throws Exception {
		// The third line logs tx1 again at price 5, and key order stays as first written.
		run(LOG, LOG.replace("tx1", "tx2"), LOG.replace("9.99", "5"));
		assertEquals("[tx1, tx2]", file("bob.yml").getKeys(false).toString());
		assertEquals("§cPrice: §65EUR", file("bob.yml").getStringList("tx1").get(1));
	}

	@Test
	public void confirmdelAndDeclinedelWithNoPendingRequestAreRefused() throws Exception {
		assertEquals(NOT_FOUND + NOT_FOUND, run(LOG, "Alice: /confirmdel tx1", "Alice: /declinedel tx1"));
		assertEquals(8, file("bob.yml").getStringList("tx1").size());
	}

	@Test
	public void missingPermissionWrongArgumentsOrWrongSenderGetTheUsage() throws Exception {
		// tx1 exists, so each refusal comes from permission, argument count or sender: Bob lacks
		// permission, Alice gives checkpayment an extra argument and declinedel none, a line with
		// no name prefix comes from the console, and logpayment is refused to a player.
		assertEquals("Bob: /checkpayment <user>\nBob: /deletepayment <transaction>\nBob: /confirmdel <transaction>\n"
				+ "Alice: /checkpayment <user>\nAlice: /declinedel <transaction>\nCONSOLE: /checkpayment <user>\n"
				+ "Alice: /logpayment <user> <transaction> <price> <currency> <date> <time> <ip> <packageId> <package_name>\n",
				run(LOG, "Bob: /checkpayment bob", "Bob: /deletepayment tx1", "Bob: /confirmdel tx1",
						"Alice: /checkpayment bob tx1", "Alice: /declinedel", "checkpayment bob", "Alice: /" + LOG));
	}
}
