package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AWS DynamoDB object mapper (the DynamoDB service is not reachable here). It
 * keeps real tables in memory, shared by every mapper in the process: one table per
 * {@link DynamoDBTable#tableName()}, rows keyed by the value of the getter or field marked
 * {@link DynamoDBHashKey}. save stores a copy of the object and replaces the row with the same
 * hash key; load returns a copy of the row with the given hash key, or null; query returns copies
 * of the rows whose hash key equals the one in the expression's hash key object. Tables start
 * empty: no row exists unless the code (or a test) saved it.
 */
public class DynamoDBMapper {
    private static final Map<String, Map<Object, Object>> TABLES = new HashMap<>();

    private final AmazonDynamoDBClient client;
    private final AWSConfiguration configuration;

    DynamoDBMapper(AmazonDynamoDBClient client, AWSConfiguration configuration) {
        this.client = client;
        this.configuration = configuration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void save(Object object) {
        Class<?> clazz = object.getClass();
        Object key = hashKeyOf(object);
        if (key == null || "".equals(key)) {
            throw new AmazonClientException("Null or empty value for hash key of " + clazz.getName());
        }
        Object row = copyOf(object);
        synchronized (TABLES) {
            Map<Object, Object> table = TABLES.get(tableName(clazz));
            if (table == null) {
                table = new LinkedHashMap<>();
                TABLES.put(tableName(clazz), table);
            }
            // Rows are keyed by the hash key alone, so a query finds at most one row and items
            // sharing a hash key but not a range key overwrite each other.
            table.put(key, row);
        }
    }

    public <T> T load(Class<T> clazz, Object hashKey) {
        Object row;
        synchronized (TABLES) {
            Map<Object, Object> table = TABLES.get(tableName(clazz));
            // Keys match by equals, so a key of another type, such as an Integer for a stored
            // Long, finds no row.
            row = table == null ? null : table.get(hashKey);
        }
        return row == null ? null : clazz.cast(copyOf(row));
    }

    public <T> List<T> query(Class<T> clazz, DynamoDBQueryExpression<T> queryExpression) {
        T hashKeyValues = queryExpression.getHashKeyValues();
        Object key = hashKeyValues == null ? null : hashKeyOf(hashKeyValues);
        if (key == null) {
            throw new IllegalArgumentException(
                    "Illegal query expression: No hash key condition is found in the query");
        }
        List<Object> rows = new ArrayList<>();
        synchronized (TABLES) {
            Map<Object, Object> table = TABLES.get(tableName(clazz));
            if (table != null) {
                for (Map.Entry<Object, Object> entry : table.entrySet()) {
                    if (entry.getKey().equals(key)) {
                        rows.add(entry.getValue());
                    }
                }
            }
        }
        List<T> result = new ArrayList<>();
        for (Object row : rows) {
            result.add(clazz.cast(copyOf(row)));
        }
        return result;
    }

    private static String tableName(Class<?> clazz) {
        DynamoDBTable table = clazz.getAnnotation(DynamoDBTable.class);
        if (table == null) {
            throw new AmazonClientException("Class " + clazz.getName() + " must be annotated with @DynamoDBTable");
        }
        return table.tableName();
    }

    private static Object hashKeyOf(Object object) {
        Class<?> clazz = object.getClass();
        tableName(clazz);
        try {
            for (Method method : clazz.getMethods()) {
                if (method.isAnnotationPresent(DynamoDBHashKey.class) && method.getParameterTypes().length == 0) {
                    return method.invoke(object);
                }
            }
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(DynamoDBHashKey.class)) {
                        field.setAccessible(true);
                        return field.get(object);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AmazonClientException("Could not read the hash key of " + clazz.getName(), e);
        }
        throw new AmazonClientException("No @DynamoDBHashKey on " + clazz.getName());
    }

    /**
     * A new object of the same class holding the same attributes: every getter with a matching
     * setter, and every annotated field.
     */
    private static Object copyOf(Object object) {
        Class<?> clazz = object.getClass();
        try {
            Object copy = clazz.getDeclaredConstructor().newInstance();
            for (Method getter : clazz.getMethods()) {
                String name = getter.getName();
                String property;
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2) {
                    property = name.substring(2);
                } else {
                    continue;
                }
                if (getter.getParameterTypes().length != 0 || Modifier.isStatic(getter.getModifiers())) {
                    continue;
                }
                Method setter;
                try {
                    setter = clazz.getMethod("set" + property, getter.getReturnType());
                } catch (NoSuchMethodException e) {
                    continue;
                }
                setter.invoke(copy, getter.invoke(object));
            }
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(DynamoDBAttribute.class) || field.isAnnotationPresent(DynamoDBHashKey.class)) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new AmazonClientException("Could not copy " + clazz.getName(), e);
        }
    }

    /**
     * Builds a mapper; the client and configuration are only held.
     */
    public static class Builder {
        private AmazonDynamoDBClient client;
        private AWSConfiguration configuration;

        Builder() {
        }

        public Builder dynamoDBClient(AmazonDynamoDBClient client) {
            this.client = client;
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public DynamoDBMapper build() {
            if (client == null) {
                throw new IllegalArgumentException("AmazonDynamoDBClient must be provided");
            }
            return new DynamoDBMapper(client, configuration);
        }
    }
}
