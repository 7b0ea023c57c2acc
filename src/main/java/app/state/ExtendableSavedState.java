package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
   /**
    * Both create paths end in the same constructor. The one without a loader passes null.
    */
   public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      public ExtendableSavedState createFromParcel(Parcel parcel) {
         return new ExtendableSavedState(parcel, (ClassLoader)null);
      }

      public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
         return new ExtendableSavedState(parcel, loader);
      }

      public ExtendableSavedState[] newArray(int size) {
         return new ExtendableSavedState[size];
      }
   };
   public final SimpleArrayMap states;

   public ExtendableSavedState(Parcelable superState) {
      super(superState);
      this.states = new SimpleArrayMap();
   }

   private ExtendableSavedState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      // The read order must mirror writeToParcel: count, then keys, then bundles.
      int count = parcel.readInt();
      // Both arrays are presized to count because readStringArray and readTypedArray fill an
      // existing array of matching length.
      String[] keys = new String[count];
      parcel.readStringArray(keys);
      Bundle[] bundles = new Bundle[count];
      parcel.readTypedArray(bundles, Bundle.CREATOR);
      this.states = new SimpleArrayMap(count);

      // Keys and bundles pair up by position, as they were written.
      for(int i = 0; i < count; ++i) {
         this.states.put(keys[i], bundles[i]);
      }

   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ExtendableSavedState{");
      builder.append(Integer.toHexString(System.identityHashCode(this)));
      builder.append(" states=");
      builder.append(this.states);
      builder.append("}");
      return builder.toString();
   }

   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      int size = this.states.size();
      parcel.writeInt(size);
      String[] keys = new String[size];
      Bundle[] bundles = new Bundle[size];

      for(int i = 0; i < size; ++i) {
         keys[i] = (String)this.states.keyAt(i);
         bundles[i] = (Bundle)this.states.valueAt(i);
      }

      parcel.writeStringArray(keys);
      // The key and bundle arrays are written in the same index order, which keeps each pair
      // aligned on read.
      parcel.writeTypedArray(bundles, 0);
   }
}
