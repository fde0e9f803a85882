/*
 * Persists byte arrays, single bytes and UTF-8 strings in the device record store, one store per
 * name, and can delete one store or all of them. saveRecord and loadRecord do the store work, and
 * the byte and string helpers only convert values around them. Failures are caught, and loads
 * report them as null or -1.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Static helpers keep one record per store, named "vj" plus the given name. An instance only
 * carries a piece array whose length depends on kind.
 */
public final class RecordStorage {

	   public PartPiece[] pieces;
	   
	   /**
	    * Kinds 0 to 3 give arrays of length 3, 17, 14 and 2. Any other kind leaves pieces null.
	    */
	   public RecordStorage(int kind) {
	      if(kind == 0) {
	         this.pieces = new PartPiece[3];
	      }

	      if(kind == 1) {
	         this.pieces = new PartPiece[17];
	      }

	      if(kind == 2) {
	         this.pieces = new PartPiece[14];
	      }

	      if(kind == 3) {
	         this.pieces = new PartPiece[2];
	      }

	   }
	   
	public RecordStorage() {
	}
	   public static void saveRecord(String name, byte[] data) {
	      RecordStore store = null;
	      try {
	         // An existing store has its record 1 overwritten, so repeated saves keep a single
	         // record; a new store gets its first record added, which the record store numbers 1.
	         if((store = RecordStore.openRecordStore("vj" + name, true)).getNumRecords() > 0) {
	            store.setRecord(1, data, 0, data.length);
	         } else {
	            store.addRecord(data, 0, data.length);
	         }

	         store.closeRecordStore();
	      } catch (Exception e) {
	         (new StringBuffer("bi loi save -------------------------")).append(name);
	    
	         MathUtil.trace();
	         // On failure the store is closed if it was opened, so it is not left open.
	         if(store != null) {
	            try {
	               store.closeRecordStore();
	            } catch (RecordStoreException ignored) {
	            }
	         }
	      }

	   }

	

	   public static void deleteStore(String name) {
		      // Matches the name exactly as given, without the "vj" prefix, so a store written by
		      // saveRecord must be passed with its prefix here.
		      for(int i = 0; RecordStore.listRecordStores() != null && i < RecordStore.listRecordStores().length; ++i) {
		         if(RecordStore.listRecordStores()[i].equals(name)) {
		            try {
		               RecordStore.deleteRecordStore(name);
		            } catch (RecordStoreNotFoundException e) {
		               e.printStackTrace();
		            } catch (RecordStoreException e) {
			               e.printStackTrace();
			            }
		            // store names are unique
		            break;
		         }
		      }

		   }
		   
	   public static void deleteAllStores() {
		      MathUtil.trace();

		      // Deletes every listed record store, including ones not made by saveRecord; the
		      // first exception ends the loop and leaves the remaining stores.
		      try {
		         String[] names;
		         if((names = RecordStore.listRecordStores()) != null) {
		            for(int i = 0; i < names.length; ++i) {
		               if(names[i] != null) {
		                  (new StringBuffer("name = ")).append(names[i]);
		                
		                  MathUtil.trace();
		                  RecordStore.deleteRecordStore(names[i]);
		               }
		            }
		         }
		      } catch (Exception e) {
		         e.printStackTrace();
		      }
		   }

	   public static byte[] loadRecord(String name) {
	      RecordStore store = null;
	      try {
	         // A missing store or one without record 1 throws, and the catch returns null.
	         byte[] record = (store = RecordStore.openRecordStore("vj" + name, false)).getRecord(1);
	         store.closeRecordStore();
	         return record;
	      } catch (Exception e) {
	         if(store != null) {
	            try {
	               store.closeRecordStore();
	            } catch (RecordStoreException ignored) {
	            }
	         }
	         return null;
	      }
	   }

	   public static void saveByte(String name, int value) {
	      try {
	         // Only the low 8 bits are kept: 300 is stored as 44.
	         saveRecord(name, new byte[]{(byte)value});
	      } catch (Exception e) {
	         ;
	      }

	   }
	   public static void saveString(String name, String value) {
		      try {
		         saveRecord(name, value.getBytes("UTF-8"));
		      } catch (Exception e) {
		         e.printStackTrace();
		      }

		   }

		   public static String loadString(String name) {
		      byte[] data = loadRecord(name);
		      if(data == null) {
		         return null;
		      } else {
		         try {
		            return new String(data, "UTF-8");
		         } catch (Exception e) {
		            // If UTF-8 decoding fails, the bytes are decoded with the platform default
		            // encoding.
		            return new String(data);
		         }
		      }
		   }

	   public static int loadByte(String name) {
	      byte[] data;
	      // The byte comes back signed, so a saved 255 loads as -1, the same value as a missing
	      // record.
	      return (data = loadRecord(name)) == null?-1:data[0];
	   }
}
