/*
 * Static one-line wrappers that forward to ImageDecoder and notification APIs. They cover
 * allocator and memory-policy setters used while decoding, plus builders and setters for
 * messaging-style notifications with Person objects; each method only passes its arguments
 * through.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;
import android.graphics.ImageDecoder;

public abstract class NotificationCompat {
   public static void useSoftwareAllocator(ImageDecoder decoder) {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
   }

   /**
    * The low-RAM policy lets the decoder pick a smaller pixel format, such as RGB_565 for opaque
    * images, to save memory.
    */
   public static void setLowMemoryPolicy(ImageDecoder decoder) {
      decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
   }

   public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp, Person sender) {
      return new Notification.MessagingStyle.Message(text, timestamp, sender);
   }

   public static Notification.MessagingStyle createMessagingStyle(Person user) {
      return new Notification.MessagingStyle(user);
   }

   public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
      builder.setSemanticAction(semanticAction);
   }

   public static void addPerson(Notification.Builder builder, Person person) {
      builder.addPerson(person);
   }

   public static void setGroupConversation(Notification.MessagingStyle style, boolean isGroupConversation) {
      style.setGroupConversation(isGroupConversation);
   }

   public static void useHardwareAllocator(ImageDecoder decoder) {
      // Hardware bitmaps cannot be read or changed by software.
      decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
   }
}
