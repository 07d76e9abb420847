package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The FileUtils class is a collection of class static methods that does access
 * to files and directories. It could be simple methods that adds extra safety
 * and exception handling around java library classes or full blown methods
 * invoking several java library calls.
 */
public class FileUtils
{
    /**
     * Returns the collective size, in bytes, for all the file in the "files"
     * array.
     *
     * @param files
     *            the files size to be added in the "files" array
     * @return the collective size, in bytes, for a array of files.
     */
    public static long sizeOf(File[] files)
    {
        if (files == null || files.length == 0)
        {
            return 0;
        }

        // Summed as long, so totals past 2 GB do not wrap; missing files add 0 since File.length()
        // returns 0 for them.
        long result = 0;
        for (File f : files)
        {
            result += f.length();
        }

        return result;
    }

    /**
     * Gathers and returns the uncompressed size of the file. It pars through
     * the content of the file and adds the uncompressed size of each file in
     * the file. If the archive file contains other zip type archives no
     * recursive recalculation will happen, but the added sizes will be return
     * as if the archive files within the main archive were compressed.
     *
     * @param file
     *            the File reference to an archive file
     * @return the uncompressed size of the file, that is the file is a archive
     *         and -1 if the file is null or does not exist.
     * @throws IOException
     *             if any I/O error occurs and the file is a zip archive.
     */
    public static long getUncompressedSize(File file) throws IOException
    {
        // Starts at -1 so a null or missing file is told apart from an empty archive, which
        // returns 0.
        long sizeTotal = -1l;
        ZipInputStream zis = null;

        if (file != null && file.exists())
        {
            try
            {
                // get the input stream by creating a ZipInputStream from
                // initialized file
                zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file.getAbsoluteFile())));

                // intialized the return parameter
                sizeTotal = 0l;

                // For each ZIP entry ...
                ZipEntry entry = null;
                // Entries are read in stream order; a corrupt entry ends the loop with an
                // IOException, after the finally block has closed the stream.
                while ((entry = zis.getNextEntry()) != null)
                {
                    if (!entry.isDirectory())
                    {
                        // ZipInputStream may report -1 for entries whose size is only in a
                        // trailing data descriptor; such an entry is read through to count it.
                        long size = entry.getSize();
                        if (size < 0)
                        {
                            size = 0;
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = zis.read(buffer)) != -1)
                            {
                                size += read;
                            }
                        }
                        sizeTotal += size;
                    }
                }
            }
            finally
            {
                // Runs on both success and failure, so the file handle is freed even when
                // getNextEntry throws.
                IOUtilities.closeInputStream(zis);
            }
        }
        // return the resulting size
        return sizeTotal;
    }

    /**
     * This method reads a text file and put the contents of the file in a
     * string Be careful using this method can result in a out of memory
     * error(if the file is too large)
     *
     * @param filePath
     *            of the file to read
     * @return the file content
     * @throws IOException
     *             if the file is not found or other I/O problems occur.
     * @throws UnsupportedOperationException
     *             if the file is too big ( > 10Mb).
     */
    public static String readFileToString(String filePath) throws IOException
    {
        // A null path fails fast rather than surfacing as a NullPointerException from the File
        // constructor.
        if (filePath == null)
        {
            throw new IllegalArgumentException("<readFileToString> file argument is null");
        }

        String rc = null;

        File f = new File(filePath);

        // prevents unnecessary big files from being loaded
        if (f.length() > 10 * 1024 * 1024)
        {
            throw new UnsupportedOperationException("File too big, use buffered reader");
        }

        byte[] bytes = Files.readAllBytes(f.toPath());

        // Bytes are always decoded as UTF-8 whatever the platform default charset is.
        rc = new String(bytes, "UTF-8");
        return rc;
    }

    /**
     * Sets last the modified time for the File to the current time in the
     * System.
     *
     * @param file
     *            {@link File} object whose lastModified time should be
     *            changed(set).
     */
    public static void touch(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("File object argument is null");
        }
        // A missing file is left alone; unlike a Unix touch, nothing is created.
        if (file.exists())
        {
            boolean success = file.setLastModified(System.currentTimeMillis());
            // Failure is only logged, never thrown, so callers cannot tell from the return whether
            // the time changed.
            if (!success)
            {
                System.out.println(FileUtils.class.getName() + ": Unable to set the last modification time for " + file);
            }
        }
    }

    /**
     * Copy contents from a source folder to destination folder. If destination
     * folders are not found then creates them.
     *
     * @param sourceFolderPath
     *            source folder path
     * @param targetFolderPath
     *            destination folder path
     * @throws IOException
     *             if the copy fails
     */
    public static void copyFolder(File sourceFolderPath, File targetFolderPath) throws IOException
    {
        if (sourceFolderPath == null || targetFolderPath == null)
        {
            throw new IllegalArgumentException("source / target folder path is null");
        }

        // Canonical paths are used so relativize works even if the arguments hold "..", symlinks
        // or relative forms.
        final Path sourcePath = sourceFolderPath.getCanonicalFile().toPath();
        final Path targetPath = targetFolderPath.getCanonicalFile().toPath();

        System.out.println(FileUtils.class.getName() + ": Copying folder: \"" + sourceFolderPath + "\" to: \"" +
                targetFolderPath + "\"");

        Files.walkFileTree(sourcePath, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
            {
                System.out.println(FileUtils.class.getName() + ": Creating folder:" + dir.toString());
                try
                {
                    // createDirectories also makes any missing parents of the target root, so the
                    // target need not exist beforehand.
                    Files.createDirectories(targetPath.resolve(sourcePath.relativize(dir)));
                }
                catch (FileAlreadyExistsException ex)
                {
                    // existing entries are logged and skipped, the copy goes on
                    System.out.println(FileUtils.class.getName() + ": Unable to create directory, it already exists:" + dir + "." + ex.getMessage());
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                System.out.println(FileUtils.class.getName() + ": Copying file:" + file.toString());
                try
                {
                    // Without REPLACE_EXISTING an existing target file is kept, not overwritten;
                    // the catch below turns that into a logged skip.
                    Files.copy(file, targetPath.resolve(sourcePath.relativize(file)));
                }
                catch (FileAlreadyExistsException ex)
                {
                    // existing entries are logged and skipped, the copy goes on
                    System.out.println(FileUtils.class.getName() + ": Unable to copy file, it already exists:" + file + "." + ex.getMessage());
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Moves a file or folder and returns whether it worked; I/O failures are logged and give
     * false, while null arguments throw IllegalArgumentException.
     */
    public static boolean moveFileOrFolder(File source, File target, boolean isOverwritable)
    {
        boolean isMoved = false;
        if (source != null && target != null)
        {
            try
            {
                Path sourcePath = source.getCanonicalFile().toPath();
                Path targetPath = target.getCanonicalFile().toPath();
                if (isOverwritable)
                {
                    Files.move(sourcePath, targetPath,
                            StandardCopyOption.REPLACE_EXISTING);
                }
                else
                {
                    // Without REPLACE_EXISTING this fails with FileAlreadyExistsException if the
                    // target exists, which the catch reports as false.
                    Files.move(sourcePath, targetPath);
                }
                isMoved = true;
            }
            catch (IOException ex)
            {
                System.out.println(FileUtils.class.getName() + ": Unable to move file:" + ex.getMessage() + System.getProperty("line.separator") + source + "->" + target);
            }
        }
        else
        {
            throw new IllegalArgumentException("One or more argument is null");
        }
        return isMoved;
    }

    /**
     * Sums the uncompressed sizes of all entries in the central directory, directories included;
     * on an I/O error the stack trace is printed and the sum so far is returned.
     */
    public static long getUnZippedSize(String zipFileName)
            throws IOException
    {
        long totalSize = 0;
        try
        {
            ZipFile zipFile = new ZipFile(zipFileName);
            for (Enumeration<?> enu = zipFile.entries(); enu.hasMoreElements();)
            {
                ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                // Entries whose size is unknown report -1, which lowers the total.
                totalSize = totalSize + zipEntry.getSize();
            }
            zipFile.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return totalSize;
    }

}
