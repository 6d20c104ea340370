package com.ralveto.util;

/**
 * The first line of an English street address split for sorting by street: "12 Main St" has house
 * number 12 and street "Main St". Sorting is by street, then house number, then the whole address.
 */
public class AddressComponent implements Comparable<AddressComponent> {
   private final String street;
   private final long number;
   private final String address;

   private AddressComponent(String street, long number, String address) {
      this.street = street;
      this.number = number;
      this.address = address;
   }

   /**
    * Null for an empty address. Without a leading house number the street is the first line.
    */
   public static AddressComponent parse(String address) {
      String s = StringUtils.trimToNull(address);
      if (s == null) {
         return null;
      }
      String line = s.split("[\\r\\n,]", 2)[0].trim();
      int digits = 0;
      while (digits < line.length() && Character.isDigit(line.charAt(digits))) {
         digits++;
      }
      int space = line.indexOf(' ', digits);
      if (digits == 0 || digits > 18 || space < 0) {
         return new AddressComponent(line.toLowerCase(), 0, s.toLowerCase());
      }
      return new AddressComponent(line.substring(space + 1).trim().toLowerCase(), Long.parseLong(line.substring(0, digits)),
            s.toLowerCase());
   }

   @Override
   public int compareTo(AddressComponent other) {
      int r = street.compareTo(other.street);
      if (r == 0) {
         r = Long.compare(number, other.number);
      }
      return r != 0 ? r : address.compareTo(other.address);
   }
}
