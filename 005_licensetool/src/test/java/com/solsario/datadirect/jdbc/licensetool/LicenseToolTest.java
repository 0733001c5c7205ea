/*
 * Drives the licence tool end to end: through its window for the evaluation key, a folder without
 * a driver jar and the help page, and through the three-argument command line for a refused key.
 * Every test works in the JUnit folder dir. install() fills its lib/ with jars copied from sibling
 * modules. start() opens the window and polls until it shows, finish() types the folder and clicks
 * License, and message() takes the dialog that follows. The Close button is checked in a child
 * JVM, because the test expects it to end the process.
 */
package com.solsario.datadirect.jdbc.licensetool;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.*;
import java.nio.file.*;
import java.util.Properties;
import java.util.jar.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseToolTest {

  /**
   * JUnit makes a fresh folder for each test; the evaluation test reads the branded base.jar back
   * from it.
   */
  @TempDir Path dir;

  /** An install folder made of this build's own jars (built before this module in the reactor). */
  private Path install() throws IOException {
    // Files.copy does not create parent folders, so lib/ has to exist first.
    Files.createDirectories(dir.resolve("lib"));
    // Each path resolves against the parent of the working directory, so the test has to run from
    // its own module folder; every copy keeps the jar's file name.
    for (String jar : new String[] {"001_util/target/base.jar", "002_datadirect/target/informix.jar", "006_oracle/target/oracle.jar"})
      Files.copy(Paths.get("..", jar), dir.resolve("lib").resolve(Paths.get(jar).getFileName()));
    return dir;
  }

  /**
   * With no arguments, main only queues the window on the event thread and returns, so this polls
   * every 100 ms, up to 100 times (about 10 s), for a showing MainFrame.
   */
  private static MainFrame start() throws Exception {
    LicenseTool.main(new String[0]);
    for (int i = 0; i < 100; i++) {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing()) return (MainFrame) f;
      Thread.sleep(100);
    }
    throw new AssertionError("no window");
  }

  /** Waits for the tool's message dialog, closes it and returns its text. */
  private static String message() throws Exception {
    // Uses the same 100 by 100 ms poll, here for any showing JDialog.
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          // Expects the dialog's first content component to be the JOptionPane that a message
          // dialog is built around; any other dialog fails the cast.
          JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          // Disposing on the event thread, and waiting for it, keeps the dialog from staying open
          // into the next step; the pane object still holds its message afterwards.
          EventQueue.invokeAndWait(w::dispose);
          return pane.getMessage().toString();
        }
      Thread.sleep(100);
    }
    throw new AssertionError("no message");
  }

  /**
   * The License button is expected to be enabled once a folder is entered. invokeLater returns at
   * once, so the test thread is free to wait in message() for the dialog the click leads to.
   */
  private static void finish(MainFrame frame, String installDir) throws Exception {
    EventQueue.invokeAndWait(() -> frame.installDirField.setText(installDir));
    assertTrue(frame.licenseButton.isEnabled());
    EventQueue.invokeLater(frame.licenseButton::doClick);
  }

  @Test
  void evaluationKeyBrandsBaseJar() throws Exception {
    MainFrame frame = start();
    finish(frame, install().toString());
    assertEquals("Evaluation succeeded.", message());
    Properties props = new Properties();
    try (JarFile jar = new JarFile(dir.resolve("lib/base.jar").toFile())) {
      props.load(jar.getInputStream(jar.getEntry("com/solsario/datadirect/jdbc/base/connectjdbc.properties")));
      assertNotNull(jar.getEntry("com/solsario/datadirect/jdbc/base/BaseDriver.class"));
    }
    // Thirty days is 2,592,000,000 ms, which is more than int can hold, hence the 30L. The 60000
    // ms tolerance allows for a minute between branding and this check.
    long days30 = 30L * 24 * 60 * 60 * 1000;
    for (String driver : new String[] {"db2", "informix", "oracle", "sqlserver", "sybase"})
      assertEquals(System.currentTimeMillis() + days30, Long.parseLong(props.getProperty(driver + ".eval.expiration")), 60000);
    // After a successful branding the button stays disabled.
    assertFalse(frame.licenseButton.isEnabled());
    frame.dispose();
  }

  @Test
  void wrongKeyIsRefusedAndNoJarChanges() throws Exception {
    Path lib = install().resolve("lib");
    // These snapshots let the test show that the refused key leaves both jars unchanged, byte for
    // byte.
    byte[] base = Files.readAllBytes(lib.resolve("base.jar")), oracle = Files.readAllBytes(lib.resolve("oracle.jar"));
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The command-line form reports on System.out. The capture uses autoflush, and the finally
    // block restores the stream even if main throws.
    System.setOut(new PrintStream(out, true));
    try {
      LicenseTool.main(new String[] {"12345678", "oracle", dir.toString()});
    } finally {
      System.setOut(stdout);
    }
    assertEquals("The registration key you have entered, '12345678', is an invalid key.", out.toString().trim());
    assertArrayEquals(base, Files.readAllBytes(lib.resolve("base.jar")));
    assertArrayEquals(oracle, Files.readAllBytes(lib.resolve("oracle.jar")));
  }

  @Test
  void folderWithoutBaseJarIsRefused() throws Exception {
    // lib/ holds no driver jar: a jar without com/solsario/datadirect classes is not taken, even named base.jar
    Files.createDirectories(dir.resolve("lib"));
    // Copies the archive that JUnit's Test class was loaded from. It holds no
    // com/solsario/datadirect classes, so it is a base.jar in name only.
    Files.copy(Paths.get(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI()), dir.resolve("lib/base.jar"));
    MainFrame frame = start();
    finish(frame, dir.toString());
    assertEquals("Invalid install directory specified.", message());
    // A refused folder must leave no lib/new_base.jar behind.
    assertFalse(Files.exists(dir.resolve("lib/new_base.jar")));
    frame.dispose();
  }

  @Test
  void helpShowsThePageAndCloseEndsTheTool() throws Exception {
    MainFrame frame = start();
    // There is no polling afterwards: the HelpFrame must already be showing when the click's
    // handler returns.
    EventQueue.invokeAndWait(frame.helpButton::doClick);
    HelpFrame help = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof HelpFrame && f.isShowing()) help = (HelpFrame) f;
    assertNotNull(help);
    assertTrue(help.helpPane.getText().contains("Installation Directory"));
    help.dispose();
    frame.dispose();

    // A child JVM with the same class path runs Quit, so that the tool ending its process does not
    // end this test run as well.
    String cp = System.getProperty("java.class.path");
    Process tool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", cp, Quit.class.getName()).inheritIO().start();
    // The child must exit with 0 within 60 s; Quit's own exit code 1 after 30 s marks a Close that
    // did not end the process.
    assertTrue(tool.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
    assertEquals(0, tool.exitValue());
  }

  /** The tool started as a user starts it, then its Close button clicked. */
  static class Quit {
    public static void main(String[] args) throws Exception {
      MainFrame frame = start();
      EventQueue.invokeLater(frame.quitButton::doClick);
      // If the click has not ended the JVM by now, this exit makes the parent see a failure rather
      // than a hang.
      Thread.sleep(30000);
      System.exit(1);
    }
  }
}
