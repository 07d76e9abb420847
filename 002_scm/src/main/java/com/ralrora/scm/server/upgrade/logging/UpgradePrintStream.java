/*
 * Turns a PrintStream into a bridge to ServerLogger: each print, println or format call sends one
 * log entry at a fixed level. The superclass writes to a stream that discards bytes, so any output
 * that reaches the byte layer is dropped. Each overload converts its argument with String.valueOf
 * or String.format. println adds no line break, so print and println produce the same entry.
 */
package com.ralrora.scm.server.upgrade.logging;

import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.Level;

/**
 * PrintStream that forwards everything printed to it to ServerLogger at the given level.
 *
 */
public class UpgradePrintStream extends PrintStream
{
   /**
    * Replaced by the constructor argument.
    */
   private Level msgLevel = Level.SEVERE;
   public UpgradePrintStream(Level msgLevel) throws UnsupportedEncodingException
   {
      // UTF-8 and no autoflush. The byte sink discards everything, so neither setting affects what
      // is logged.
      super(new NullOutputStream(), false, StandardCharsets.UTF_8.toString()); 
      this.msgLevel = msgLevel;
   }
   

   public void println(String msg) {
      // Passes msg through as it is; the Object overload instead turns null into "null".
      ServerLogger.debugThread(msgLevel, msg);
   }

   public void println() {
      ServerLogger.debugThread(msgLevel, "");
   }

   public void println(boolean x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(char x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(char[] x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(double x) {
     ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(float x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(int x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(long x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   public void println(Object x) 
   {
      // String.valueOf turns a null argument into the text "null".
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(boolean x) 
   {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(char x) 
   {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(char[] x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(double x) {
     ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(float x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(int x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(long x) {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }

   @Override
   public void print(Object x) 
   {
      ServerLogger.debugThread(msgLevel, String.valueOf(x));
   }
   
   @Override
   public void print(String msg) 
   {
      // Each call is a separate log entry, so text printed in pieces is logged in pieces.
      ServerLogger.debugThread(msgLevel, msg);
   }
   
   @Override
   public PrintStream format(String format, Object... args)
   {
      // PrintStream.printf delegates to format, so printf output also lands here.
      String msg = String.format(format, args);
      ServerLogger.debugThread(msgLevel, msg);
      return this;
   }

   @Override
   public PrintStream format(Locale l, String format, Object... args)
   {
      String msg = String.format(l, format, args);
      // Returns this so calls can be chained as on any PrintStream.
      ServerLogger.debugThread(msgLevel, msg);
      return this;
   }
   
   /**
    * Accepts every byte and keeps none; OutputStream's inherited array writes also end in
    * write(int).
    */
   private static class NullOutputStream extends OutputStream {
      @Override
      public void write(int b) throws IOException {
         // discard everything; output goes to ServerLogger instead
      }

   }
}
