package com.cyvofen.easyhttp.utils

import java.io.File
import java.io.IOException
import java.io.InputStream

public class FileUtils {
    companion object {
        /**
         * 创建文件夹
         * @param file File
         * @return Boolean
         */
        fun mkdir(file: File): Boolean {
            // Also returns false when the path already exists, so false does not mean failure.
            if (!file.exists()) {
                //不存在则创建该目录
                //使用MKdirs()可以创建多级目录，而使用mkdir()只能创建单级目录
                return file.mkdirs()
            }
            return false
        }

        /**
         * 删除文件
         * @param file File
         * @return Boolean
         */
        fun delete(file: File): Boolean {
            if (!file.exists()) return false
            // A directory is never removed here and gives false.
            if (!file.isDirectory) return file.delete()
            return false
        }

        /**
         * 删除文件夹
         * @param dir File
         * @return Boolean
         */
        @Suppress("RedundantIf")
        fun deleteDir(dir: File): Boolean {
            if (!dir.exists()) return false;
            if (!dir.isDirectory) return false;
            var children = dir.listFiles();
            // Only direct plain files are deleted. A subdirectory stays, so the final delete then
            // returns false. A null listing counts as empty.
            for (temp: File in children ?: emptyArray()) {
                delete(temp)
            }
            return dir.delete()
        }


        /**
         * 拷贝文件
         * @param from File 拷贝源文件
         * @param to File 拷贝目标路径
         */
        @Throws(IOException::class)
        fun copy(from: File, to: File) {
            if (!from.exists()) return
            from.inputStream().use { input -> copy(input, to) }
        }


        /**
         * 拷贝文件
         * @param from InputStream 拷贝源数据流
         * @param to File 拷贝目标路径
         */
        @Throws(IOException::class)
        fun copy(from: InputStream, to: File) {
            // Throws when to has no parent path. The caller keeps from open; only the output is
            // closed here.
            mkdir(to.parentFile!!)
            to.outputStream().use { output ->
                from.copyTo(output)
            }
        }


        /**
         * 将数据保存到文本文件
         * @param dir File
         * @param fileName String
         * @param saveData String
         */
        fun writeTextFile(dir: File, fileName: String, saveData: String) {
            mkdir(dir)
            var file = File(dir, fileName)
            // Replaces any existing content and writes the text as UTF-8.
            file.outputStream().use { output ->
                output.writer().use { writer ->
                    writer.append(saveData)
                }
            }
        }


        /**
         * 读取文本文件
         * @param file File
         * @return String
         */
        fun readText(file: File): String {
            if (!file.exists() || file.isDirectory) return ""
            val text = StringBuilder()
            // Lines are rejoined with "\n", so "a\r\nb\n" reads back as "a\nb". An empty file
            // gives "".
            file.reader().buffered().useLines { lines ->
                val lineList = lines.toList()
                lineList.forEachIndexed { index, str ->
                    text.append(str)
                    if (index != lineList.size - 1) text.append("\n")  //最后一行不需要添加换行符
                }
            }
            return text.toString()
        }


    }
}
