package com.solsario.datadirect.jdbc.licensetool;

import java.awt.EventQueue;

/**
 * Starts the licence tool: with no argument its window, with <key> <driver> <installDir> the
 * command-line form. The driver is one of EVAL, pack, db2, db2OS390, informix, oracle, sqlserver,
 * sybase.
 */
public class LicenseTool {

  public static void main(String[] args) {
    if (args.length == 3) {
      LicenseBrander brander = new LicenseBrander(null, false, args[0], args[1], args[2]);
      if (!brander.done())
        brander.go();
    } else if (args.length == 0) {
      EventQueue.invokeLater(() -> {
        MainFrame frame = new MainFrame();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      });
    } else {
      System.out.println("usage: LicenseTool [<key> <driver> <installDir>]");
    }
  }
}
