/*
 * Holds a folder's name, size and path as mutable strings.
 */
package com.lanrinex.filemanager.model

class Directory(var folderName: String, var size: String, var path: String)
