package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * This class provides methods for manipulating files
 */
public class FileUtils {

  /**
   * Octal literal: 0755 is 493 decimal, which is read-write-execute for the owner and read-execute
   * for group and others.
   */
  public static final int FILE_PERMISSION_READ_WRITE_EXEC = 0755;

  /**
   * Sums File.length over the array. A null or empty array gives 0, and a file that does not exist
   * adds 0 because File.length returns 0 for it.
   */
  public static long sizeOf(File[] file) {
    if ((file == null) || (file.length == 0)) {
      return 0;
    }
    long result = 0;
    for (File f : file) {
      result += f.length();
    }
    return result;
  }

  /**
   * Retrieves the uncompressed size of a zip file.
   * @param zipFile the zip file for which to get the uncompressed size
   * @return The uncompressed size of the file in Bytes or -1 if the file
   * could not be found
   * @throws IOException if an IO error occurs reading or closing the inputstream
   */
  public static long getUncompressedSize(File zipFile) throws IOException {
    // Stays -1 only when the argument is null or the file does not exist. An existing archive with
    // no file entries returns 0.
    long sizeTotal = -1;
    if (zipFile != null && zipFile.exists()) {
      ZipInputStream zis = null;
      try {
        zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile.getAbsoluteFile())));

        sizeTotal = 0;
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
          if (!entry.isDirectory()) {
            long size = entry.getSize();
            if (size < 0) {
              size = 0;
              byte[] buffer = new byte[8192];
              int read;
              while ((read = zis.read(buffer)) != -1) {
                size += read;
              }
            }
            sizeTotal += size;
          }
        }
      } finally {
        // Runs whether or not reading succeeded, and an IOException from reading still reaches the
        // caller.
        IOUtilities.closeInputStream(zis);
      }
    }
    return sizeTotal;
  }

  /**
   * Reads a whole file into a String
   * @param filePath the path to the file to read
   * @return The file in a String
   * @throws IOException when a JVM permission issue or an OS related issue occurs.
   */
  public static String readFileToString(String filePath) throws IOException {
    if (filePath == null) {
      throw new IllegalArgumentException("<readFileToString> file argument is null");
    }
    File file = new File(filePath);

    //If the file is greater than 10mb we'll throw this exception
    if (file.length() > 10 * 1024 * 1024) {
      throw new UnsupportedOperationException("File too big, use buffered reader");
    }
    byte[] bytes = Files.readAllBytes(file.toPath());

    // The bytes are always decoded as UTF-8, whatever the platform default charset is.
    return new String(bytes, "UTF-8");
  }

  /**
   * Updates the last modification timestamp for the file.
   * @param file the file for which the last modification timestamp needs to be
   * set to the "current" timestamp
   * @throws IllegalArgumentException if the File object is null
   */
  public static void touch(File file) {
    if (file == null) {
      throw new IllegalArgumentException("File object argument is null");
    }

    // A file that does not exist is not created. A failed timestamp update is only logged and
    // never thrown.
    if (file.exists()) {
      boolean success = file.setLastModified(System.currentTimeMillis());

      if (!success) {
        System.out.println(FileUtils.class.getName() + ": Unable to set the last modification time for " + file);
      }
    }
  }

  /**
   * Copies the tree under sourceFolderPath into targetFolderPath and keeps the relative paths.
   * Both paths are made canonical first, so relativize and resolve work on the same form of each
   * path. Existing files are left untouched and only logged. Any other IOException ends the walk
   * and is thrown to the caller.
   */
  public static void copyFolder(File sourceFolderPath, File targetFolderPath) throws IOException {

    if (sourceFolderPath == null || targetFolderPath == null) {
      throw new IllegalArgumentException("source / target folder path is null");
    }
    final Path sourcePath = sourceFolderPath.getCanonicalFile().toPath();
    final Path targetPath = targetFolderPath.getCanonicalFile().toPath();
    System.out.println(FileUtils.class.getName()
        + ": Copying folder: \""
        + sourceFolderPath
        + "\" to: \""
        + targetFolderPath + "\"");
    Files.walkFileTree(sourcePath, new SimpleFileVisitor<Path>() {

      @Override
      public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
        System.out.println(FileUtils.class.getName() + ": Creating folder:" + dir.toString());
        try {
          // createDirectories succeeds silently when the directory already exists.
          // FileAlreadyExistsException means a non-directory file has that name.
          Files.createDirectories(targetPath.resolve(sourcePath.relativize(dir)));
        } catch (FileAlreadyExistsException ex) {
          System.out.println(FileUtils.class.getName() + ": Unable to create directory, it already exists:"
                  + dir + "." + ex.getMessage());
        }
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        System.out.println(FileUtils.class.getName() + ": Copying file:" + file.toString());
        try {
          // No copy options are given, so an existing target file raises
          // FileAlreadyExistsException instead of being replaced.
          Files.copy(file, targetPath.resolve(sourcePath.relativize(file)));
        } catch (FileAlreadyExistsException ex) {
          System.out.println(FileUtils.class.getName() + ": Unable to copy file, it already exists:"
                  + file + "." + ex.getMessage());
        }
        return FileVisitResult.CONTINUE;
      }

    });

  }

  /**
   * Promotes/moves a file or a folder
   *
   * @param source the file or folder to move
   * @param target the destination
   * @param isOverwritable to set as "true", if the target file has to be overwritten otherwise keep it as "false"
   * @return {@code true} if the file is moved successfully otherwise {@code false}
   */
  public static boolean moveFileOrFolder(File source, File target, boolean isOverwritable) {
    // Null arguments throw IllegalArgumentException. Every IOException, including an existing
    // target when isOverwritable is false, is logged and reported as false.
    boolean isMoved = false;

    if (source == null || target == null) {
      throw new IllegalArgumentException("One or more argument is null");
    }

    try {
      Path sourcePath = source.getCanonicalFile().toPath();
      Path targetPath = target.getCanonicalFile().toPath();
      if (isOverwritable) {
        // REPLACE_EXISTING still cannot replace a non-empty target directory, and that IOException
        // is reported as false.
        Files.move(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
      } else {
        Files.move(sourcePath, targetPath);
      }
      isMoved = true;
    } catch (IOException ex) {
      System.out.println(FileUtils.class.getName() + ": Unable to move file:" + ex.getMessage()
              + System.getProperty("line.separator") + source + "->" + target);
    }

    return isMoved;
  }

  /**
   * Calculates the size of what the zip file's bytes would consume after being unzipped.
   * Read errors are logged and the size counted so far is returned.
   * @param zipFileName the absolute path to the zip file
   * @return The total size in Bytes that the unzipped file would require when extracted.
   */
  public static long getUnZippedSize(String zipFileName) throws IOException {
    // Unlike getUncompressedSize, a missing path or a directory returns 0, not -1, and directory
    // entries are counted as well.
    File file = new File(zipFileName);
    if (!file.isFile()) { // if the file zipFileName does not exist or not a file, simply return 0
      return 0;
    }
    long totalSize = 0;
    try {
      ZipFile zipFile = new ZipFile(zipFileName);
      Enumeration<?> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry zipEntry = (ZipEntry) entries.nextElement();
        totalSize += zipEntry.getSize();
      }
      zipFile.close();
    } catch (IOException exception) {
      // The sum reached before the error is returned.
      System.out.println(FileUtils.class.getName() + " getUnZippedSize(): " + exception.getMessage());
    }

    return totalSize;
  }

  /**
   * Checks if a path is a file or a folder containing any file up to five levels deep
   *
   * @param path Path of the folder or file
   * @return {@code true} if the path is a file or a file exists in the folder/subfolders
   *         otherwise {@code false}
   */
  public static boolean containsAnyFile(Path path) {
    // A null path gives false. A regular file that is not reached through a symbolic link gives
    // true at once.
    if (path == null) {
      return false;
    }
    if (Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
      return true;
    }

    final AtomicBoolean contains = new AtomicBoolean(false);

    try {
      // Depth 0 is the path itself, so files up to five levels below it are found. Entries at
      // depth 5, directories included, are handed to visitFile. Symbolic links are not followed
      // and also set the flag.
      Files.walkFileTree(path, EnumSet.noneOf(FileVisitOption.class), 5, new SimpleFileVisitor<Path>() {

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                throws IOException {
          contains.set(true);
          // TERMINATE stops the walk at the first file found.
          return FileVisitResult.TERMINATE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
          // Unreadable entries are skipped instead of aborting the walk. A path that does not
          // exist ends up here too, so it yields false.
          return FileVisitResult.CONTINUE;
        }

      });
    } catch (IOException exception) {
      System.out.println(FileUtils.class.getName() + " containsFile(): Unable to check if file exist in Folder "
                  + path);
    }

    return contains.get();
  }
}
