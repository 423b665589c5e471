/*
 * Holds int resource IDs for three XML resources as constants, in a class that cannot be
 * instantiated from outside.
 */
package com.tornerex.brileren;

public final class R$xml {
  public static final int backup_rules = 2132017153;

  public static final int data_extraction_rules = 2132017155;

  public static final int file_paths = 2132017156;

  private R$xml() {}
}
