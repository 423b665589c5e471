/*
 * Lazily creates one shared SecureRandom on the first call and returns that same instance
 * afterwards.
 */
package app.util;

import java.security.SecureRandom;

public abstract class SecureRandomHolder {
   public static volatile SecureRandom instance;

   static {
      // Result is not used.
      "0123456789ABCDEF".toCharArray();
   }

   public static SecureRandom getInstance() {
      SecureRandom random;
      // The volatile field and the second null check under the class lock keep concurrent first
      // calls from creating two instances.
      if (instance != null) {
         random = instance;
      } else {
         synchronized (SecureRandomHolder.class) {
            if (instance == null) {
               instance = new SecureRandom();
            }

            random = instance;
         }
      }

      return random;
   }
}
