/*
 * File built from a path string; the shown code adds no behavior of its own.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import java.io.File;

public class ExtFile extends File {

    public ExtFile(String pathname) {
        super(pathname);
    }
}
