/*
 * Keeps named values in a map and stored objects in a list in memory, loads both from one JSON
 * file in init, and rewrites the whole file from memory after each change. Every public method is
 * synchronized on the class, so all callers share the static map, list and file handle under one
 * lock. init must run before changes are kept; close writes once more and empties memory so that
 * the next init reads from disk again.
 */
package com.fenrenix.aunt.dao;

import android.content.Context;

import com.db4o.query.Query;
import com.fenrenix.library.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：键值对与对象存储，保存在应用 files 目录下的一个文件中。
 * Each value and stored object is written as its class name plus its Gson form; the file is
 * rewritten after every change. Until init has run, get returns null and changes are not kept.
 */
public class Db4o
{
    /**
     * Name of the file inside the app's files directory.
     */
    private static final String FILE_NAME = "aunt_db4o.json";

    /**
     * Null until init and again after close; write returns at once while it is null, which is how
     * changes made before init are dropped.
     */
    private static File dbFile;

    private static final Gson gson = new Gson();

    /**
     * A LinkedHashMap keeps keys in the order they were first put, so the file lists them and
     * reloads them in that order, and putting an existing key again keeps its place.
     */
    private static final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * Stored objects are matched by identity in indexOf, so one instance is held once but an equal
     * copy becomes a second entry.
     */
    private static final List<Object> objects = new ArrayList<Object>();

    /**
     * 打开数据库（读入已存的数据）
     */
    public static synchronized void init(Context context)
    {
        // A second init while open keeps what is already in memory instead of reading the file
        // again.
        if (dbFile != null)
        {
            return;
        }
        dbFile = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
        // Memory starts empty even when the file is missing or unreadable.
        values.clear();
        objects.clear();
        // With no file yet the database is simply empty; the next write creates the file.
        if (!dbFile.exists())
        {
            return;
        }
        Reader reader = null;
        try
        {
            reader = new InputStreamReader(new FileInputStream(dbFile), "UTF-8");
            // An empty file gives a null root from Gson, which leaves the database empty.
            JsonObject root = gson.fromJson(reader, JsonObject.class);
            if (root == null)
            {
                return;
            }
            JsonObject jsonValues = root.getAsJsonObject("values");
            if (jsonValues != null)
            {
                for (Map.Entry<String, JsonElement> entry : jsonValues.entrySet())
                {
                    // Each entry must be a JSON object; any other element makes getAsJsonObject
                    // throw, and the outer catch ends the load with whatever was read before it.
                    Object value = fromJson(entry.getValue().getAsJsonObject());
                    // Entries whose class cannot be rebuilt come back null and are dropped, so the
                    // next write removes them from the file too.
                    if (value != null)
                    {
                        values.put(entry.getKey(), value);
                    }
                }
            }
            JsonArray jsonObjects = root.getAsJsonArray("objects");
            if (jsonObjects != null)
            {
                for (JsonElement element : jsonObjects)
                {
                    Object object = fromJson(element.getAsJsonObject());
                    if (object != null)
                    {
                        objects.add(object);
                    }
                }
            }
        } catch (Exception e)
        {
            // After a read error the database stays open with what was loaded; dbFile is already
            // set, so the next change writes that data back over the file.
            e.printStackTrace();
        } finally
        {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * 取键值
     */
    public static synchronized Object get(String key)
    {
        // Returns the stored instance itself, so changing its fields changes memory, but the file
        // only follows at the next put, save or del.
        return values.get(key);
    }

    /**
     * 存键值（null 删除该键）
     */
    public static synchronized void put(String key, Object value)
    {
        if (value == null)
        {
            values.remove(key);
        } else
        {
            values.put(key, value);
        }
        // Every put rewrites the whole file, even when the key was already absent.
        write();
    }

    /**
     * 存对象；已存的同一对象则更新
     */
    public static synchronized void save(Object object)
    {
        if (object == null)
        {
            return;
        }
        // An instance already stored is not added again, but the file is still rewritten with its
        // current fields, which is how an update is saved.
        if (indexOf(object) < 0)
        {
            objects.add(object);
        }
        write();
    }

    /**
     * 删除已存的对象
     */
    public static synchronized void del(Object object)
    {
        // For null or an object not stored, index is -1 and nothing is written.
        int index = indexOf(object);
        if (index >= 0)
        {
            objects.remove(index);
            write();
        }
    }

    /**
     * 查询某类的全部已存对象
     */
    public static synchronized Query getQuery(Class<?> clazz)
    {
        List<Object> result = new ArrayList<Object>();
        for (Object object : objects)
        {
            // isInstance also matches subclasses; getQuery(Object.class) picks up every stored
            // object.
            if (clazz.isInstance(object))
            {
                result.add(object);
            }
        }
        // The result list is built fresh, so later save or del calls do not change it.
        return new Query(result);
    }

    /**
     * 关闭数据库，下次 init 时重新读入
     */
    public static synchronized void close()
    {
        // A database that was never opened has nothing to write.
        if (dbFile != null)
        {
            write();
        }
        dbFile = null;
        values.clear();
        objects.clear();
    }

    private static int indexOf(Object object)
    {
        for (int i = 0; i < objects.size(); i++)
        {
            // Compares references, not equals, so only the very same instance counts.
            if (objects.get(i) == object)
            {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject toJson(Object object)
    {
        JsonObject json = new JsonObject();
        // The full class name is saved so fromJson can rebuild the exact type with Class.forName.
        json.addProperty("type", object.getClass().getName());
        json.add("data", gson.toJsonTree(object));
        return json;
    }

    private static Object fromJson(JsonObject json)
    {
        try
        {
            // A missing "type" or a class that is not found throws here and ends in the catch,
            // giving null.
            Class<?> clazz = Class.forName(json.get("type").getAsString());
            return gson.fromJson(json.get("data"), clazz);
        } catch (Exception e)
        {
            // A class that no longer exists or no longer matches its data is skipped.
            e.printStackTrace();
            return null;
        }
    }

    private static void write()
    {
        if (dbFile == null)
        {
            return;
        }
        JsonObject root = new JsonObject();
        JsonObject jsonValues = new JsonObject();
        for (Map.Entry<String, Object> entry : values.entrySet())
        {
            // Each value is wrapped with its own class name, so one map can hold values of
            // different types.
            jsonValues.add(entry.getKey(), toJson(entry.getValue()));
        }
        JsonArray jsonObjects = new JsonArray();
        for (Object object : objects)
        {
            jsonObjects.add(toJson(object));
        }
        root.add("values", jsonValues);
        root.add("objects", jsonObjects);

        Writer writer = null;
        try
        {
            // Overwrites the file with the whole database in UTF-8.
            writer = new OutputStreamWriter(new FileOutputStream(dbFile), "UTF-8");
            gson.toJson(root, writer);
        } catch (Exception e)
        {
            // A failed write is only printed; memory keeps the change.
            e.printStackTrace();
        } finally
        {
            IOUtils.closeQuietly(writer);
        }
    }
}
