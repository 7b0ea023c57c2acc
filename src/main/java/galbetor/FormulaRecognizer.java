/*
 * Recognizes a formula in a bitmap with two TensorFlow Lite models memory-mapped from the app's
 * assets. The encoder turns a single-channel image tensor into a hidden-state array. The decoder
 * is then run again and again, greedily picking one token id per step from that state and the
 * tokens so far. The FormulaTokenizer built from the config JSON supplies image preprocessing,
 * buffer sizes and the final id-to-word mapping.
 */
package galbetor;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;

public class FormulaRecognizer {
    private Interpreter encoderInterpreter;
    private Interpreter decoderInterpreter;
    /**
     * Starts true and is cleared only when building an interpreter throws; recognize then returns
     * an empty string instead of running the models.
     */
    private boolean initialized = true;
    FormulaTokenizer tokenizer;

    public FormulaRecognizer(Context context, String configJson,
                             String encoderPath, String decoderPath) {
        tokenizer = new FormulaTokenizer(configJson);
        try {
            // The same options object configures both interpreters.
            Interpreter.Options options = new Interpreter.Options();
            encoderInterpreter = new Interpreter(
                    loadModelFile(context, encoderPath), options);
            decoderInterpreter = new Interpreter(
                    loadModelFile(context, decoderPath), options);
            initialized = true;
        } catch (Exception ex) {
            initialized = false;
        }
    }

    /**
     * Maps only the asset's byte range inside the package file, hence the start offset and
     * declared length. A mapping stays valid after the try block closes the channel and stream.
     * Returns null on any failure.
     */
    private MappedByteBuffer loadModelFile(Context context, String modelPath) {
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelPath);
             FileInputStream inputStream = new FileInputStream(
                     fileDescriptor.getFileDescriptor());
             FileChannel fileChannel = inputStream.getChannel()) {
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(
                    FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } catch (Exception e) {
            // The caller gets null if the asset cannot be mapped.
        }
        return null;
    }

    /**
     * Releases the native resources of whichever interpreters were created.
     */
    public void close() {
        if (encoderInterpreter != null) {
            encoderInterpreter.close();
        }
        if (decoderInterpreter != null) {
            decoderInterpreter.close();
        }
    }

    /**
     * Does not check initialized, so both interpreters must exist. Example: if the decoder picks
     * 7, then 9, then 2, the ids fed in grow from [1] to [1,7] to [1,7,9] and the result is [7,9].
     * At most formulaSize ids are returned.
     */
    public List<Integer> predictTokens(float[][][] imageTensor) {
        float[][][][] sources = {imageTensor};
        float[][][] hiddenState = new float[1][tokenizer.inputSequenceLength]
                [tokenizer.hiddenStateSize];
        encoderInterpreter.run(sources, hiddenState);
        List<Integer> tokens = new ArrayList<>();
        // Decoding starts from token id 1
        tokens.add(1);
        List<Integer> predictedTokens = new ArrayList<>();
        final int vocabSize = tokenizer.idToWord.size();
        // Each step reruns the decoder on the whole prefix and allocates fresh input and output
        // arrays, because their length grows by one per step.
        for (int ti = 0; ti < tokenizer.formulaSize; ti++) {
            int[][] dtokens = new int[1][tokens.size()];
            for (int k = 0; k < tokens.size(); k++) {
                dtokens[0][k] = tokens.get(k);
            }
            Object[] dsources = {hiddenState, dtokens};
            Map<Integer, Object> outputs = new HashMap<>();
            float[][][] predictions = new float[1][tokens.size()][vocabSize];
            outputs.put(0, predictions);
            decoderInterpreter.runForMultipleInputsOutputs(dsources, outputs);
            // Only the scores for the last position predict the next token.
            int predictedToken = FormulaTokenizer.argmax(
                    predictions[0][predictions[0].length - 1]);
            // Token id 2 ends the sequence
            if (predictedToken == 2) {
                break;
            }
            predictedTokens.add(predictedToken);
            tokens.add(predictedToken);
        }
        return predictedTokens;
    }

    public String recognize(Bitmap input, boolean isGrayscale) {
        if (!initialized) {
            return "";
        }
        float[][][] tensor;
        // A grayscale input is used at its own size with no inversion; otherwise preprocessImage
        // resizes, pads and may invert it.
        if (isGrayscale) {
            tensor = FormulaTokenizer.toGrayscaleTensor(input, false);
        } else {
            tensor = tokenizer.preprocessImage(input);
        }
        List<Integer> tokens = predictTokens(tensor);
        return tokenizer.decodeTokens(tokens, " ");
    }
}
