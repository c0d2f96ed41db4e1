/*
 * Keeps one process-wide registry that maps an integer product key to its PhysicalModel, reached
 * through getInstance. The instance uses the holder idiom, so it is created by class
 * initialization on first access. Models are added either directly or by parsing JSON with Gson.
 * getPhysicalModel returns whatever was last stored for a key, or null if nothing was.
 */
package cn.tortanex.sdk.blev5x;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PhysicalModelManager {
    /**
     * A later put for the same key replaces the earlier model.
     */
    protected Map<Integer, PhysicalModel> physicalModels = new HashMap<>(); // productKey -> model

    /**
     * Singleton
     */
    public static PhysicalModelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Get PhysicalModel for product
     *
     * @param productKey 物模型对应的key
     * @return PhysicalModel
     */
    @Nullable
    public PhysicalModel getPhysicalModel(int productKey) {
        return physicalModels.get(productKey);
    }

    public void putPhysicalModel(int productKey, @NonNull PhysicalModel model) {
        physicalModels.put(productKey, model);
    }

    public void putPhysicalModelFromJson(int productKey, @NonNull String json) {
        try {
            putPhysicalModel(productKey,
                    new Gson().fromJson(json, new TypeToken<PhysicalModel>() {}.getType()));
        } catch (JsonSyntaxException e) {
            // Malformed JSON is printed and swallowed, so any model already stored for the key
            // stays unchanged.
            e.printStackTrace();
        }
    }

    private PhysicalModelManager() {
        // To prevent instantiation
    }

    private static class InstanceHolder {
        private static final PhysicalModelManager instance = new PhysicalModelManager();
    }
}
