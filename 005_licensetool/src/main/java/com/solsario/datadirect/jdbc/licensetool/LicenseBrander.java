/*
 * Rewrites jars under an install directory's lib folder to install either a time-limited
 * evaluation or a driver license, choosing the path from the suffix of a registration key. The
 * constructor runs checkInstallDir, which lists candidate jars through accept and sets canceled
 * unless base.jar is among them; go then builds a LicenseTask, whose constructor does all the
 * work. The evaluation path calls updateBasejar, which writes expiration properties into base.jar,
 * while license paths call loadClass once per driver jar to turn an encoded .properties entry into
 * a License.class entry. Both copy entries into a "new_" jar and then swap it in for the original,
 * and the canceled, done and statusMessage fields are read back through the public getters.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class LicenseBrander implements FilenameFilter {

/* Static data */
  private static final String MESSAGE_TITLE = "Message";
  /**
   * Relative to installDir; every jar path is built as installDir + jarDir, so installDir should
   * not end with a separator.
   */
  private static final String jarDir = "/lib/";
  private static final String BASE_JAR = "base.jar";
  /**
   * Entry path inside base.jar that updateBasejar replaces or appends with evaluation properties.
   */
  private static final String PROPERTY_FILE = "com/solsario/datadirect/jdbc/base/connectjdbc.properties";
  private static final String DB2_JAR = "db2.jar";
  private static final String INFORMIX_JAR = "informix.jar";
  private static final String SQLSERVER_JAR = "sqlserver.jar";
  private static final String SYBASE_JAR = "sybase.jar";
  private static final String ORACLE_JAR = "oracle.jar";
  /**
   * Appended to each name in validDriverNames to form the property keys written by
   * storeExpirationDate.
   */
  private static final String EVAL_PROP_SUFFIX = ".eval.expiration";
  private static final String LICENSE_TXT_SUFFIX = "License.txt";
  private static final String LICENSE_CLASS_SUFFIX = "License.class";
  private static final int BASE_JAR_FILES_COUNT = 160;
  private static final int DRIVER_JAR_FILES_COUNT = 30;
  /**
   * Amount subtracted from every byte of an encoded license entry when loadClass decodes it.
   */
  private static final int encryptionKey = 3;
  /**
   * Prefix that accept looks for among a jar's entry names, and the root of the license entry
   * paths in loadClass.
   */
  private static final String SOLSARIO_PACKAGE_DIR_PREFIX = "com/solsario/datadirect";

/* Instance data */
  private MainFrame parentFrame;
  private String key;
  private String driver;
  private String installDir;
  /**
   * Registration-key suffixes that LicenseTask tests with endsWith; each is three characters and
   * all five differ, so a key can match at most one.
   */
  private String DESKTOPPACK = "137";
  private String DESKTOPSINGLE = "139";
  private String SERVERSINGLE = "140";
  private String SINGLEDB2OS390 = "136";
  private String OEMPACK = "138";
  /**
   * Space-separated list that storeExpirationDate splits with StringTokenizer, giving one property
   * per name.
   */
  private String validDriverNames = "db2 sqlserver sybase informix oracle";
  /**
   * Set by checkInstallDir on a bad directory or by cancel(); LicenseTask only reads it after the
   * jars are rewritten, so it suppresses the success message and done flag rather than stopping
   * the work.
   */
  private boolean canceled = false;
  private boolean done = false;
  private boolean inGUI = false;
  private boolean isValidInstallDir = false;
  private int driversProcessed = 0;
  private int countJarEntries;
  /**
   * Jars in installDir/lib that passed accept; null when listFiles could not read the folder.
   */
  private File[] jarFilesToBrand;
  private String statusMessage = "";

/* Implementation */

  public LicenseBrander(MainFrame parentFrame, boolean inGUI, String key, String driver, String installDir) {
    // Stores all inputs before checkInstallDir, because that check may call showMessage, which
    // reads inGUI and parentFrame.
    this.key = key;
    this.driver = driver;
    this.installDir = installDir;
    this.inGUI = inGUI;
    this.parentFrame = parentFrame;

    /* check that installDir contains base.jar, otherwise cancel the operation */
    checkInstallDir(installDir);
  }

  /**
   * listFiles returns null when installDir/lib is not a readable directory; otherwise base.jar
   * (compared ignoring case) must be among the accepted jars, which also means it has to contain
   * an entry under the package prefix.
   */
  private void checkInstallDir(String installDir) {
    File fileInfo = new File(installDir + "/lib");
    jarFilesToBrand = fileInfo.listFiles(this);
    if (jarFilesToBrand == null) {
      showMessage("Invalid install directory specified.", "Error", JOptionPane.ERROR_MESSAGE);
      canceled = true;
    } else {
      for (int i = 0; i < jarFilesToBrand.length; i++) {
        if (jarFilesToBrand[i].getName().equalsIgnoreCase(BASE_JAR))
          isValidInstallDir = true;
      }
      if (isValidInstallDir == false) {
        showMessage("Invalid install directory specified.", "Error", JOptionPane.ERROR_MESSAGE);
        canceled = true;
      }
    }
  }

  /**
   * Accepts only names ending in ".jar" whose entries include one under
   * SOLSARIO_PACKAGE_DIR_PREFIX; any jar that cannot be opened or read is rejected instead of
   * failing the listing.
   */
  public boolean accept(File dir, String name) {
    // check to see if the files are driver jar files or not
    if (name.endsWith(".jar")) {
      try {
        File jarFile = new File(dir, name);
        InputStream is = new FileInputStream(jarFile);
        JarInputStream jis = new JarInputStream(is);
        try {
          for (JarEntry je = jis.getNextJarEntry(); je != null; je = jis.getNextJarEntry())
            if (je.getName().startsWith(SOLSARIO_PACKAGE_DIR_PREFIX))
              return true;
        } finally {
          jis.close();
        }
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  // write the evaluation expiration dates for all drivers as properties into the jar stream
  private void storeExpirationDate(ZipOutputStream zos) throws IOException, FileNotFoundException {
    // The 30-day offset is 1000*60*60*24*30 = 2,592,000,000 ms, above the int maximum of
    // 2,147,483,647, so the cast to long makes the multiplication run in long arithmetic instead
    // of overflowing.
    Date currentDate = new Date();// the current date

    // add 30 days to the current date
    long expirationTime =  currentDate.getTime() + ((long) 1000 * 60 * 60 * 24 * 30);

    // create a new Properties instance for JDBC
    Properties jdbcProperties = new Properties();

    // Each of the five driver names gets the same expiration value, stored as a millisecond
    // timestamp string.
    StringTokenizer st = new StringTokenizer(validDriverNames);
    while (st.hasMoreTokens()) {
      String propertyName = st.nextToken() + EVAL_PROP_SUFFIX;
      jdbcProperties.put(propertyName, String.valueOf(expirationTime));
    }
    // Writes the properties into the zip entry the caller has just opened; the caller closes that
    // entry.
    jdbcProperties.save(zos, null);
  }

  /**
   * Copies base.jar entry by entry into new_base.jar, replacing any entry whose name ends with
   * PROPERTY_FILE by freshly generated expiration properties and appending that entry if none was
   * found, then swaps the new jar in for the old one.
   */
  private void updateBasejar() {
    File baseFile = null;;
    ZipInputStream zis = null;
    File newBaseFile = null;
    ZipOutputStream zos = null;
    boolean propertyFileExists = false;

    try {

      // access the base.jar file
      baseFile = new File(installDir + jarDir, BASE_JAR);

      // create the ZipInputStream
      InputStream is = new FileInputStream(baseFile);
      zis = new ZipInputStream(is);

      // create the new base jar file
      newBaseFile = new File(installDir + jarDir, "new_" + BASE_JAR); 

      // create output stream
      OutputStream os = new FileOutputStream(newBaseFile);

      // create the ZipOutputStream
      zos = new ZipOutputStream(os);

      // Entries are read in order and each one is written before the next is fetched, so the
      // output keeps the input's entry order.
      ZipEntry ze = zis.getNextEntry();
      while (ze != null) {

        // endsWith also matches the properties path when it sits under a longer directory prefix,
        // but the replacement is always written under the exact PROPERTY_FILE path.
        if (ze.getName().endsWith(PROPERTY_FILE)) {
          if (propertyFileExists == false)
            propertyFileExists = true;
          // The old properties bytes are never read; the new entry holds only the expiration keys.
          zos.putNextEntry(new ZipEntry(PROPERTY_FILE));
          storeExpirationDate(zos);
        } else {
          // The input entry object is reused so the copied entry keeps its name and metadata; a
          // failed copy of one entry is printed and the loop moves on.
          zos.putNextEntry(ze);
          try {
            writeData(zis, zos);
          } catch (Exception e) {
              System.out.println(e.getMessage());
              e.printStackTrace();
          }
        }

        zos.closeEntry();
        ze = zis.getNextEntry();
      }

      // connectjdbc.properties does not exist in the base.jar file
      if (!propertyFileExists) {
        // Only reached when the loop saw no matching entry, so base.jar gains exactly one
        // properties entry either way.
        zos.putNextEntry(new ZipEntry(PROPERTY_FILE));
        storeExpirationDate(zos);
        zos.closeEntry();
      }

    } catch (IOException ioe) {
        System.out.println(ioe.getMessage());
        ioe.printStackTrace();
    } catch (NullPointerException ne) {
        System.out.println(ne.getMessage());
        ne.printStackTrace();
    } finally {

      // close zis
      if (zis != null) {
        try {
          zis.close();
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            ioe.printStackTrace();
        }
      }

      // close zos
      if (zos != null) {
        try {
          zos.close();
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            ioe.printStackTrace();
        }
      }

      // delete old base.jar file if it exists
      baseFile.delete();
      // Runs in finally after both streams are closed, so the rename sees the finished zip even
      // when an IOException ended the copy early.
      newBaseFile.renameTo(baseFile);
    }
  }

  // copy everything in the driver jar file to the new jar file, decoding the
  // xxxLicense.properties entry into an xxxLicense.class entry
  private void loadClass(String driverFilename, String licenseFile) {
    // Same copy-and-swap scheme as updateBasejar, but one encoded .properties entry is decoded
    // into a class entry and one other license entry can be left out.
    File driverFile = null;
    File oldLicenseFile = null;
    ZipInputStream zis = null;
    File newDriverFile = null;
    ZipOutputStream zos = null;
    String licenseClassPath = null;

    try {

      // access the driver jar file
      driverFile = new File(installDir + jarDir, driverFilename);

      // create the ZipInputStream
      InputStream is = new FileInputStream(driverFile);
      zis = new ZipInputStream(is);

      // create the new driver jar file
      newDriverFile = new File(installDir + jarDir, "new_" + driverFilename);

      // create output stream
      OutputStream os = new FileOutputStream(newDriverFile);

      // create the ZipOutputStream
      zos = new ZipOutputStream(os);

      ZipEntry ze = zis.getNextEntry();
      while (ze != null) {
        /* check to see if it's the DB2 license file */
        if (licenseFile.equalsIgnoreCase("DB2UDB")) {
          /* leave the DB2License.properties entry out of the new jar */
          if (ze.getName().toString().equalsIgnoreCase(SOLSARIO_PACKAGE_DIR_PREFIX+"/jdbc/db2/DB2License.properties"))
            ze = zis.getNextEntry();
          // In the DB2UDB branch only this exact entry name is decoded, and it is written as
          // DB2License.class in the same package directory.
          if (ze.getName().equals(SOLSARIO_PACKAGE_DIR_PREFIX+"/jdbc/db2/DB2UDBLicense.properties")) {
            licenseClassPath = SOLSARIO_PACKAGE_DIR_PREFIX+"/jdbc/db2/";
            zos.putNextEntry(new ZipEntry(licenseClassPath + "DB2" + LICENSE_CLASS_SUFFIX));
            int r = zis.read();
            while (r != -1) {
              // A single-byte read gives 0..255, so for example a read of 100 becomes 97; a read
              // of 1 becomes -2, and write(int) keeps only the low 8 bits, storing 254.
              int c = r - encryptionKey;
              zos.write(c);
              r = zis.read();
            }
            ze = zis.getNextEntry();
          }
        } else if (licenseFile.equalsIgnoreCase("DB2") ||
                   licenseFile.equalsIgnoreCase("Informix") ||
                   licenseFile.equalsIgnoreCase("Oracle") ||
                   licenseFile.equalsIgnoreCase("SQLServer") ||
                   licenseFile.equalsIgnoreCase("Sybase")) {
          // The other branch drops the DB2UDBLicense.properties entry, so a jar that carries both
          // license variants keeps only the one its branch decodes.
          if (ze.getName().equalsIgnoreCase(SOLSARIO_PACKAGE_DIR_PREFIX+"/jdbc/db2/DB2UDBLicense.properties"))
            ze = zis.getNextEntry();
          // Any entry ending in .properties is decoded here, so every such entry in the jar is
          // turned into the same class name.
          if (ze.getName().endsWith(".properties")) {
            // For example a licenseFile of "Xyz" gives the entry SOLSARIO_PACKAGE_DIR_PREFIX +
            // "/jdbc/xyz/XyzLicense.class".
            licenseClassPath = SOLSARIO_PACKAGE_DIR_PREFIX+"/jdbc/" + licenseFile.toLowerCase() + "/";
            zos.putNextEntry(new ZipEntry(licenseClassPath + licenseFile + LICENSE_CLASS_SUFFIX));
            int r = zis.read();
            while (r != -1) {
              int c = r - encryptionKey;
              zos.write(c);
              r = zis.read();
            }
            ze = zis.getNextEntry();
          }
        }
        // Whether or not a decode happened above, the current entry (the one after a decoded or
        // skipped entry) is copied unchanged here.
        zos.putNextEntry(ze);
        try {
          writeData(zis, zos);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        zos.closeEntry();
        ze = zis.getNextEntry();
      }
    } catch (IOException ioe) {
        System.out.println(ioe.getMessage());
        ioe.printStackTrace();
    } catch (NullPointerException ne) {
        System.out.println(ne.getMessage());
        ne.printStackTrace();
    } finally {

      // close zis
      if (zis != null) {
        try {
          zis.close();
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            ioe.printStackTrace();
        }
      }

      // close zos
      if (zos != null) {
        try {
          zos.close();
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            ioe.printStackTrace();
        }
      }

      // delete old driver file
      driverFile.delete();
      // As in updateBasejar, the original jar is deleted and the new one renamed to its name in
      // finally, once the streams are closed.
      newDriverFile.renameTo(driverFile);

      // delete the .class file
      oldLicenseFile = new File("" + installDir + jarDir +licenseFile+LICENSE_CLASS_SUFFIX);
      oldLicenseFile.delete();
    }
  }

  /**
   * Copies until end of stream in 16384-byte chunks; with a ZipInputStream that end is the end of
   * the current entry, so for example a 40,000-byte entry takes writes of 16384, 16384 and 7232
   * bytes.
   */
  public static void writeData(InputStream is, OutputStream os) throws Exception {
    byte buff[] = new byte[16384];
    int len;

    len = is.read(buff, 0, buff.length);
    while (len != -1) {
      os.write(buff, 0, len);
      len = is.read(buff, 0, buff.length);
    }
  }

  // start the licensing task, in a worker thread when running in the GUI
  public void go() {
    // Reset before each run so getProgress starts at zero.
    driversProcessed = 0;
    if (inGUI) {
      // In the GUI the task is created inside the SwingWorker's construct method; from the console
      // it runs on the calling thread and go returns only after all jars are rewritten.
      final SwingWorker worker = new SwingWorker() {
        public Object construct() {
          return new LicenseTask();
        }
      };
      worker.start();
    } else {
      new LicenseTask();
    }
  }

  /**
   * Returns countJarEntries, which the shown code never assigns, so it reads 0.
   */
  public int getLengthOfTask() {
    return countJarEntries;
  }

  public int getProgress() {
    return driversProcessed;
  }

  /**
   * True after a successful run or once canceled is set by a failed directory check or by
   * cancel().
   */
  public boolean done() {
    return canceled || done;
  }

  /**
   * Only sets the flag that LicenseTask reads after its jar rewriting.
   */
  public void cancel() {
    canceled = true;
  }

  public String getMessage() {
    return statusMessage;
  }

  /* set cursor on main frame to default */
  private void setDefaultCursor() {
    if (inGUI) {
      parentFrame.licenseButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /* set cursor on main frame to wait */
  private void setWaitCursor() {
    if (inGUI) {
      parentFrame.licenseButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
  }

  /**
   * In the GUI the message is printed and also shown in a modal dialog over parentFrame; on the
   * console it is printed as "title: msg".
   */
  private void showMessage(String msg, String title, int type) {
    if (inGUI) {
      System.out.println(msg);
      JOptionPane.showMessageDialog(parentFrame, msg, title, type);
    } else {
      System.out.print(title + ": ");
      System.out.println(msg);
    }
  }

  /**
   * Does the whole licensing job in its constructor, so creating an instance runs it once; go is
   * the only place that creates one.
   */
  class LicenseTask {
    // one-time use task
    LicenseTask() {
      // The evaluation key is compared ignoring case and is checked before any suffix, so it wins
      // even if it ends with a license suffix.
      if (key.equalsIgnoreCase("EVAL") || key.equalsIgnoreCase("12121212")) {
        /* install 30-day evaluation version */
        setWaitCursor();
        updateBasejar();

        setDefaultCursor();
        if (!canceled) {
          if (inGUI) parentFrame.deactivateLicenseButton();
          showMessage("Evaluation succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
          done = true;
        }
      } else if (key.endsWith(DESKTOPPACK)) {// Desktop Pack
        // Pack keys need the driver argument "pack" (any case) and then license all five driver
        // jars one after another, with the first one given the license name "DB2" rather than
        // "DB2UDB".
        if (driver.equalsIgnoreCase("pack")) {
          setWaitCursor();
          loadClass(DB2_JAR, "DB2");
          loadClass(INFORMIX_JAR, "Informix");
          loadClass(SQLSERVER_JAR, "SQLServer");
          loadClass(SYBASE_JAR, "Sybase");
          loadClass(ORACLE_JAR, "Oracle");
          setDefaultCursor();
          if (!canceled) {
            if (inGUI) parentFrame.deactivateLicenseButton();
            showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
            done = true;
          }
        } else {
          if (inGUI)
            showMessage("The registration key you have entered, " + "'" + key + "', is an invalid key.", "ERROR", JOptionPane.INFORMATION_MESSAGE);
          else
            System.out.println("The registration key you have entered, " + "'" + key + "', is an invalid key.");
        }
      } else if (key.endsWith(DESKTOPSINGLE)){// Desktop Single
        // The five names are checked first so an unknown driver falls to the invalid-key message;
        // the separate ifs below then match at most one, since the names differ.
        if (driver.equalsIgnoreCase("db2") ||
            driver.equalsIgnoreCase("informix") ||
            driver.equalsIgnoreCase("sqlserver") ||
            driver.equalsIgnoreCase("sybase") ||
            driver.equalsIgnoreCase("oracle")) {

          // Each branch sets done on its own and, in the GUI, deactivates the license button.
          if (driver.equalsIgnoreCase("oracle")) {
            setWaitCursor();
            loadClass(ORACLE_JAR, "Oracle");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("db2")) {
            setWaitCursor();
            // The single-driver keys decode the DB2 jar with the license name "DB2UDB", which
            // takes loadClass's first branch; the pack keys and the DB2OS390 key pass "DB2"
            // instead.
            loadClass(DB2_JAR, "DB2UDB");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("informix")) {
            setWaitCursor();
            loadClass(INFORMIX_JAR, "Informix");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("sqlserver")) {
            setWaitCursor();
            loadClass(SQLSERVER_JAR, "SQLServer");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("sybase")) {
            setWaitCursor();
            loadClass(SYBASE_JAR, "Sybase");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }
        } else {
          if (inGUI)
            showMessage("The registration key you have entered, " + "'" + key + "', is an invalid key.", "ERROR", JOptionPane.INFORMATION_MESSAGE);
          else
            System.out.println("The registration key you have entered, " + "'" + key + "', is an invalid key.");
        }
      } else if (key.endsWith(SERVERSINGLE)){// Server Single
        // Same driver handling as the desktop-single branch, repeated for the server-single
        // suffix.
        if (driver.equalsIgnoreCase("db2") ||
            driver.equalsIgnoreCase("informix") ||
            driver.equalsIgnoreCase("sqlserver") ||
            driver.equalsIgnoreCase("sybase") ||
            driver.equalsIgnoreCase("oracle")) {

          if (driver.equalsIgnoreCase("oracle")) {
            setWaitCursor();
            loadClass(ORACLE_JAR, "Oracle");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("db2")) {
            setWaitCursor();
            loadClass(DB2_JAR, "DB2UDB");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("informix")) {
            setWaitCursor();
            loadClass(INFORMIX_JAR, "Informix");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("sqlserver")) {
            setWaitCursor();
            loadClass(SQLSERVER_JAR, "SQLServer");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }

          if (driver.equalsIgnoreCase("sybase")) {
            setWaitCursor();
            loadClass(SYBASE_JAR, "Sybase");
            setDefaultCursor();
            if (!canceled) {
              if (inGUI) parentFrame.deactivateLicenseButton();
              showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
              done = true;
            }
          }
        } else {
          if (inGUI)
            showMessage("The registration key you have entered, " + "'" + key + "', is an invalid key.", "ERROR", JOptionPane.INFORMATION_MESSAGE);
          else
            System.out.println("The registration key you have entered, " + "'" + key + "', is an invalid key.");
        }
      } else if (key.endsWith(OEMPACK)) {// OEM Pack
        // Identical to the desktop-pack branch, including the required driver value "pack".
        if (driver.equalsIgnoreCase("pack")) {
          setWaitCursor();
          loadClass(DB2_JAR, "DB2");
          loadClass(INFORMIX_JAR, "Informix");
          loadClass(SQLSERVER_JAR, "SQLServer");
          loadClass(SYBASE_JAR, "Sybase");
          loadClass(ORACLE_JAR, "Oracle");
          setDefaultCursor();
          if (!canceled) {
            if (inGUI) parentFrame.deactivateLicenseButton();
            showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
            done = true;
          }
        } else {
          if (inGUI)
            showMessage("The registration key you have entered, " + "'" + key + "', is an invalid key.", "ERROR", JOptionPane.INFORMATION_MESSAGE);
          else
            System.out.println("The registration key you have entered, " + "'" + key + "', is an invalid key.");
        }
      } else if (key.endsWith(SINGLEDB2OS390)) {// Single DB2OS390
        // Only the driver value "db2OS390" (any case) is accepted, and it rewrites just the DB2
        // jar.
        if (driver.equalsIgnoreCase("db2OS390")) {
          setWaitCursor();
          loadClass(DB2_JAR, "DB2");
          setDefaultCursor();
          if (!canceled) {
            if (inGUI) parentFrame.deactivateLicenseButton();
            showMessage("Driver licensing succeeded.", "Complete", JOptionPane.INFORMATION_MESSAGE);
            done = true;
          }
        } else {
          if (inGUI)
            showMessage("The registration key you have entered, " + "'" + key + "', is an invalid key.", "ERROR", JOptionPane.INFORMATION_MESSAGE);
          else
            System.out.println("The registration key you have entered, " + "'" + key + "', is an invalid key.");
        }
      } else {
        // Reached when the key is neither the evaluation key nor ends with any of the five
        // suffixes; on the console this message is printed without the "ERROR: " prefix that
        // showMessage would add.
        if (inGUI)
          showMessage("The registration key you have entered, " + "'" + key + "', is an invalid key.", "ERROR", JOptionPane.INFORMATION_MESSAGE);
        else
          System.out.println("The registration key you have entered, " + "'" + key + "', is an invalid key.");
      }
    }
  }
}
