package com.xsl.unqlite;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for com.xsl.unqlite, which no registry serves: a list of items kept in a store file,
 * one line per item, with only the members the app calls.
 */
public class UnqliteArray<E> {

    private Writer writer;
    private int size;

    public synchronized void open(String path) {
        close();
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            writer = new FileWriter(file, false);
            size = 0;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void add(E item) {
        try {
            writer.write(item + "\n");
            writer.flush();
            size++;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int size() {
        return size;
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
