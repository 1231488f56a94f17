/*
 * Pairs a vehicle model's display name with its id; both are set once in the constructor and only
 * read afterwards.
 */
package delta.com.deltaiautoservice.Pojo;

public class ModelName {
    private String modelName, modelId;

    public ModelName(String modelName, String modelId) {
        this.modelName = modelName;
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelId() {
        return modelId;
    }
}
