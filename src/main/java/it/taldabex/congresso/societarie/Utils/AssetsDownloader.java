/*
 * Checks a remote server for new app data and brings the locally saved configuration up to date.
 * startControl posts to the configured info address, turns the JSON answer into a RootInfo, and
 * compares each requested dotted key with the value stored in Configuration; each differing
 * non-empty value is queued as a path to download. needToUpdate fetches each queued zip, unpacks
 * it under the files directory and counts completions through isCompleted. The outcomes that
 * finish a run pass through updateConfigFile and then goToNext, which loads page titles and
 * notifies the listener: offline with data already updated, a failed or unreadable answer, no
 * changes, or all downloads done.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import it.taldabex.congresso.societarie.Database.DbInfo;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.InfoDatabase.RootInfo;
import it.taldabex.congresso.societarie.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsDownloader {

	/**
	 * Through updateConfigFile, these select whether the current event's server database entry is
	 * merged into the config (EVENT and ALL) or the stored list is kept (TOPMENU); the value is
	 * also handed to Tools.isUpdated when offline.
	 */
	public static final int DOWNLOAD_TYPE_TOPMENU	= 1;
	public static final int DOWNLOAD_TYPE_EVENT		= 2;
	public static final int DOWNLOAD_TYPE_ALL		= 3;

	private String version, versionFromWeb;
	/**
	 * versionNumberFromWeb is the server version from the last answer; needToUpdate and a
	 * successful updateConfigFile write it to the "version" preference of "config_Data", the same
	 * entry the constructor reads into versionNumber.
	 */
	private int versionNumber, versionNumberFromWeb;
	private boolean updated;
	private final Context mContext;
	private String urlSiteData;
	private String dataInfo;
    private Hashtable<String, String> configDic;
	/**
	 * fileController is the queue of server paths to fetch; fileControllerRemovable is a copy from
	 * which each finished download is removed, so an empty copy plus matching counters means every
	 * download has finished.
	 */
	private ArrayList<String> fileController, fileControllerRemovable;
	/**
	 * countFile mirrors the queue size; countController counts finished downloads that matched an
	 * entry still in the removable copy.
	 */
	private int countFile, countController;
	private int type;
	/**
	 * goToNext calls this without a null check, so it must be set before startControl can finish.
	 */
	private AssetsDownloaderListener callbackDelegate;

    // informazioni sulle versioni disponibili dal server
    private RootInfo responseInfo;
	/**
	 * Instantiates a new assets downloader.
	 */
	public AssetsDownloader(Context ctx, int type) {

		super();

		this.mContext = ctx;
		Tools mTo = Tools.getInstance(mContext);
        Configuration mCo = Configuration.getInstance(mContext);
        this.urlSiteData = mCo.getSiteDataUrl();
        this.dataInfo = mCo.getSiteDataInfo();
		this.versionNumber = Wrench.getIntPreferences(ctx, "version",
				"config_Data");
		Log.d("Assetsdownloader", String.valueOf(versionNumber));
		this.type = type;
		fileController = new ArrayList<String>();
		fileControllerRemovable = new ArrayList<String>();
		this.countFile = 0;
		this.countController = 0;
	}

	/**
	 * Fresh lists and zeroed counters let the same instance run startControl again without counts
	 * left over from an earlier run.
	 */
	private void resetController() {
		
		countController = 0;
		countFile = 0;
		fileController = new ArrayList<String>();
		fileControllerRemovable = new ArrayList<String>();
		
	}
	private void addToDownloadQueue(String fToDownload) {
		// Null and empty values are skipped, so a key the server left blank never becomes a
		// download; duplicates are kept and each one counts toward countFile.
		if(fToDownload!=null && !fToDownload.equals("")){
	
			fileController.add(fToDownload);
			countFile = fileController.size();
		}
	}

	/**
	 * Matches the queued value itself, directory part included; a repeated value is removed one
	 * entry at a time, so countController and the list stay in step.
	 */
	private boolean isCompleted(String filename) {
		Log.d("Completed", "Completed: "+filename);
		if (fileControllerRemovable.contains(filename)) {
			countController++;
			fileControllerRemovable.remove(filename);
		}

		Log.d("Completed", "num file: " + fileControllerRemovable.size() + " controller " + countController + " filecount: " + countFile);

		// Example: with two queued paths, the first call leaves countController 1 and one entry,
		// giving false; the second gives 2 == 2 and an empty list, so true.
		return (countController == countFile && fileControllerRemovable.size() == 0);
	
	}
	public void setAssetsDownLoaderListener(AssetsDownloaderListener assListener) {
		this.callbackDelegate = assListener;
	}

	/**
	 * Offline, the run either finishes from the stored data when Tools reports this type as
	 * already updated, or throws NoConnectionException whose cause message is NO_CONNECTION as
	 * text. Online, the outcome arrives later through the listener, not as a return value.
	 */
	public void startControl(final ArrayList<String> filesToDownload) throws NoConnectionException {
		this.resetController();
		ConnectivityManager cm = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = (activeNetwork != null && activeNetwork
				.isConnectedOrConnecting());
		Tools t = Tools.getInstance(mContext);
		Configuration c = Configuration.getInstance(mContext);
		if (!isConnected) {
            Log.d("AssetsDonwloader", "No connection");
            Log.d("AssetsDonwloader type", String.valueOf(this.type));
            Log.d("AssetsDonwloader up", String.valueOf(t.isUpdated(this.type)));
			if (t.isUpdated(this.type)) {
                Log.d("AssetsDonwloader", "Is updated");
				this.updateConfigFile(true);
				goToNext();
			}
			else {
                Log.d("AssetsDonwloader", "Not updated");
				throw new NoConnectionException("Connessione assente",
						new Throwable(String.valueOf(NoConnectionException.NO_CONNECTION)));
			}
		} else  {
            // faccio il check del server se ci sono aggiornamenti
    		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
			// The info address is the site base URL with the info path appended; it is posted with
			// no parameters.
			String hostUrl = this.urlSiteData + this.dataInfo;
            Log.d("Assets hosturl", hostUrl);
            client.post( hostUrl,  null  , new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					Log.i("Down Version", "Success: " + response.toString());
	    	    	int jsonVersion = -1;
	    	    	// ora mi prendo i dati dal JSON
	    	    	// metto il tutto in una struttura
	    	    	// confronto il tutto con il config
	    	    	try {
	    	    		// versione
	    	    		jsonVersion = response.getInt("version");
		    	    	// database
		    	    	String appdb = response.getString("appdb");
		    	    	// url
		    	    	String url = response.getString("url");
		    	    	// asset
		    	    	String asset = response.getString("asset");
		    	    	// confronto i database
		    	    	JSONArray databases = response.getJSONArray("databases");
		    	    	// controllo i colori
		    	    	JSONObject colors = response.getJSONObject("colors");
						// controllo i ratings
						JSONObject ratings = response.getJSONObject("ratings");
						// immagini
						String image = response.getString("image");
						String image_menu = response.getString("image_menu");

	    	    		// responseInfo is created only after every getter above succeeded; a
	    	    		// missing key throws first, and the catch below handles the answer as a
	    	    		// failed check.
	    	    		responseInfo = new RootInfo();
		    	    	responseInfo.setVersion(jsonVersion);

                        if(appdb != null) {
                            responseInfo.setAppDb(appdb);
                        }

                        if(url != null) {

                            // A trailing slash lets needToUpdate append queued paths directly:
                            // "files" becomes "files/", and "files/" + "a.zip" gives
                            // "files/a.zip".
                            if(!url.endsWith("/")) {

                                url += "/";
                            }

                            responseInfo.setUrl(url);
                        }

                        // An empty asset value is not stored, so the RootInfo keeps its own asset
                        // value.
                        if(asset != null && !asset.equals("")) {

                            responseInfo.setAsset(asset);
                        }
						ArrayList<Hashtable<String, Object>> tmpDbList;
						if (image != null) {

							responseInfo.setImage(image);
						}
						if (image_menu != null) {

							responseInfo.setImage_menu(image_menu);
						}

		    	    	if(databases != null) {

							tmpDbList = new ArrayList<Hashtable<String, Object>>();
		    	    		int len = databases.length();
		    	    		for(int i = 0; i < len; i++) {

		    	    			Hashtable<String, Object> tmpSDb = new Hashtable<String, Object>();
		    	    			JSONObject objDb = databases.getJSONObject(i);
		    	    			Iterator<String> keyDbs = objDb.keys();
		    	    			while(keyDbs.hasNext()) {

		    	    				String keyDb = keyDbs.next();
									Object tmpO = objDb.opt(keyDb);
		    	    				// Values are kept by exact class: strings as they are,
		    	    				// integers as their decimal text, nested objects as string
		    	    				// tables; other JSON types such as booleans, longs, doubles,
		    	    				// arrays or JSON null are dropped from the entry.
		    	    				if(tmpO.getClass() == String.class) {

		    	    					tmpSDb.put(keyDb, (String) tmpO);
		    	    				}
									else if(tmpO.getClass() == Integer.class) {
                                        Log.d("Databases value id", "Id: "+String.valueOf((Integer)tmpO));
										// Storing ids as text lets getOnlyEventDbData compare the
										// "id" entry with the current database id as a String.
										tmpSDb.put(keyDb, String.valueOf((Integer)tmpO));
									}
		    	    				else if(tmpO.getClass() == JSONObject.class) {

		    	    					JSONObject jsInnerDbObj = (JSONObject) tmpO;
		    	    					Hashtable<String, String> newInnerDbObj = new Hashtable<String, String>();
		    	    					// estraggo tutti i valori

		    	    					Iterator<String> iteInnerO = jsInnerDbObj.keys();
		    	    					while(iteInnerO.hasNext()) {

		    	    						String jsInnerKey = iteInnerO.next();
		    	    						// optString with an empty default turns every nested
		    	    						// value into a string, whatever its JSON type.
		    	    						newInnerDbObj.put(jsInnerKey, jsInnerDbObj.optString(jsInnerKey, ""));
		    	    					}
			    	    				// e' il momento dei dictionary
			    	    				tmpSDb.put(keyDb, newInnerDbObj);
		    	    				}
		    	    			}

		    	    			tmpDbList.add(tmpSDb);
		    	    		}

		    	    		responseInfo.setDatabases(tmpDbList);
		    	    	}
                        Log.d("Databases", "DBS: "+responseInfo.getDatabases().toString());

		    	    	if(colors != null) {

		    	    		Hashtable<String, String> tmpColors = new Hashtable<String, String>();
                            Iterator<String> keysColors = colors.keys();
		    	    		while(keysColors.hasNext()) {

                                String keyCol = keysColors.next();
		    	    			tmpColors.put(keyCol, colors.getString(keyCol));

		    	    		}
		    	    		responseInfo.setColors(tmpColors);
		    	    	}
						if(ratings != null) {

							Hashtable<String, Object> tmpRatings = new Hashtable<String, Object>();
							Iterator<String> keysRatings = ratings.keys();
							while(keysRatings.hasNext()) {

								String keyRat = keysRatings.next();
								Object tmpObj = ratings.opt(keyRat);
								// Ratings keep strings as they are and turn nested objects into
								// string tables; values of any other type are dropped.
								if(tmpObj == null) {

									continue;
								}
								if(tmpObj.getClass() == String.class) {

									tmpRatings.put(keyRat, tmpObj);
								}
								else if(tmpObj.getClass() == JSONObject.class) {

									Hashtable<String, String> tmpLang = new Hashtable<String, String>();
									JSONObject tmpJSonObj = (JSONObject) tmpObj;
									Iterator<String> keyTmpJsonObj = tmpJSonObj.keys();
									while(keyTmpJsonObj.hasNext()) {

										String kTmpJsonObj = keyTmpJsonObj.next();
										tmpLang.put(kTmpJsonObj, tmpJSonObj.optString(kTmpJsonObj));
									}
									tmpRatings.put(keyRat, tmpLang);
								}
							}
							responseInfo.setRatings(tmpRatings);
						}
                    } catch (Throwable e) {

						Log.e("Errore", "Could not parse malformed JSON");
						e.printStackTrace();
						// Like a failed check: the stored data is kept and nothing of this answer.
						responseInfo = null;
						updateConfigFile(true);
						goToNext();
						return;
					}

                    Log.d("ADown Response Info", responseInfo.toJsonString());
					Tools t = Tools.getInstance(mContext);
					Configuration c = Configuration.getInstance(mContext);

                    for(String file_in: filesToDownload) {

                        Log.d("Filen IN", file_in);

						Log.d("RESPONSE", "RESPONSE");
						Log.d("responseInfo", responseInfo.toJsonString());
						// getWithDots reads the value at the dotted key path file_in; the same
						// lookup on the stored config below gives the value to compare against.
						String valueResponse = responseInfo.getWithDots(file_in, t);

                        Log.d("Assets val resp", valueResponse);

						if(c.hasInfoDatabase()) {

							if(c==null) {

								Log.d("Conf Test", "Conf is null");
							}
							if(c.getInfoDatabase() == null) {

								Log.d("Conf Test", "Info is null");
							}


							if(file_in==null) {

								Log.d("Conf Test", "Filein is null");
							}

						}

						Log.d("CONFIG", "CONFIG");

						String valueConfig = "";
						if (c.getInfoDatabase() != null) {

							valueConfig = c.getInfoDatabase().getWithDots(file_in, t);
						} else {

							Log.d("getInfoDatabase null", "E' null");
						}

						// With no stored config or no stored value, the comparison is against
						// empty text, so any non-empty server value is queued.
						if(valueConfig == null) {

							Log.d("valueConfig null", "valueConfig è null");
							valueConfig = "";
						}

						Log.d("Assets val config", valueConfig);

                        Log.d("Assets value Response 1", valueResponse);

                        // ora devo vedere se sono diversi o uguali
                        if (!valueResponse.equals(valueConfig)) {
                            Log.d("Assets added", valueResponse);
                            addToDownloadQueue(valueResponse);
                        }
                    }

                    versionFromWeb = String.valueOf(jsonVersion);
                    versionNumberFromWeb = jsonVersion;

                    // ora devo vedere se ci sono aggiornamenti
                    if (fileController.size() > 0) {

                        // ci sono aggiornamenti
                        Log.d("Assets added", "Update");

                        needToUpdate();

                    } else {

                        Log.d("NO UPDATE", "NO UPDATE");
                        updateConfigFile(false);
                        goToNext();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                	
                	// Handled like an unreadable answer: the run finishes from the stored data
                	// without recording a new version or marking the database updated.
                	Log.e("Errore","Errore failure 1 ");
                	updateConfigFile(true);
                	goToNext();
                }
                
                public void onFailure(Throwable e, String content) {

                	Log.e("Errore","Errore string: "+content);
                	updateConfigFile(true);
                	goToNext();
                }

                @Override
                public void onFinish() {}
            });
    	}
    }

    /**
     * Builds the database list to store: the server entry for the current event replaces the
     * config entry with the same id, or is appended when none matches. In multi-event mode the
     * entry is the one whose "id" equals Tools' current database; otherwise it is the first server
     * entry. Example: config [A, B] and server entry B' with id B give [A, B']; config [A] gives
     * [A, B'].
     */
    private ArrayList<Hashtable<String, Object>> getOnlyEventDbData() {

    	Tools t = Tools.getInstance(mContext);
		Configuration c = Configuration.getInstance(mContext);

		ArrayList<Hashtable<String, Object>> tmpArray = new ArrayList<Hashtable<String, Object>>();

		// prendo la versione del db già aggiornato
		Hashtable<String, Object> eventUpdatedDb = null;

        Log.d("Nuovo Db how many: ", String.valueOf(this.responseInfo.getDatabases().size()));
		if(c.isMultiEvent()) {

            // sono un multi-evento
            // prendo il db dell'evento che voglio tenere
            String tmpCurEv = t.getCurrentDatabase();
            for(Hashtable<String, Object> dbIn: this.responseInfo.getDatabases()) {

                Log.d("For db", dbIn.toString());
                String dbEvId = (String)dbIn.get("id");
                Log.d("For db id", dbEvId);
                Log.d("For db cur", tmpCurEv);
                if(dbEvId.equals(tmpCurEv)) {

                    eventUpdatedDb = dbIn;
                    break;
                }
            }

		}
		else {

			// sono una versione mono-evento
			// questo array avrà un unico elemento
			eventUpdatedDb = this.responseInfo.getDatabases().get(0);
		}

		// prendo info dei database nell'app
		tmpArray.addAll(c.getInfoDatabase().getDatabases());
        Log.d("Nuovo Db 1: ", tmpArray.toString());
		// meccanismo di aggiunta
		if(tmpArray.isEmpty()) {

			// l'array e' vuoto
			// l'aggiornamento può contenere il db che dovrò poi aggiungere
			if(eventUpdatedDb != null && !eventUpdatedDb.isEmpty()) {

				tmpArray.add(eventUpdatedDb);
			}
		}
		else {

			// Removals and additions are collected first and applied after the loop, since
			// changing tmpArray while iterating it would throw ConcurrentModificationException; a
			// replaced entry therefore moves to the end, so [B, A] becomes [A, B'].
			ArrayList<Hashtable<String, Object>> deletionList = new ArrayList<Hashtable<String, Object>>();
			ArrayList<Hashtable<String, Object>> additionList = new ArrayList<Hashtable<String, Object>>();

			boolean exists = false;

			for(Hashtable<String, Object> dictDb: tmpArray) {

				String idDb = (String)dictDb.get("id");
				// With no matching server entry curEv is null, equals returns false, and the
				// config entries are left as they are.
				String curEv = eventUpdatedDb != null ? (String)eventUpdatedDb.get("id") : null;
				if(idDb.equals(curEv)) {

					exists = true;
					deletionList.add(dictDb);
					additionList.add(eventUpdatedDb);
				}
			}
			for(Hashtable<String, Object> delDb: deletionList) {

				tmpArray.remove(delDb);
			}
			for(Hashtable<String, Object> addDb: additionList) {

				tmpArray.add(addDb);
			}
            // se non esiste lo devo aggiungere
            if(!exists && eventUpdatedDb != null) {

                tmpArray.add(eventUpdatedDb);
            }
		}

       Log.d("Nuovo Db 2: ", tmpArray.toString());

		return tmpArray;
	}

	/**
	 * Never returns null: a missing list becomes a new empty list.
	 */
	private ArrayList<Hashtable<String, Object>> getDatabasesFromConfig() {

		Configuration c = Configuration.getInstance(mContext);
		ArrayList<Hashtable<String, Object>> tmpArray = c.getInfoDatabase().getDatabases();
		if(tmpArray == null) {

			return new ArrayList<Hashtable<String, Object>>();
		}
		else {

			return c.getInfoDatabase().getDatabases();
		}
	}

	/**
	 * The version preference is written here, before the downloads run; updateConfigFile writes it
	 * again once they all finish.
	 */
	private void needToUpdate() {
		// scrivo la nuova versione nel config

		Wrench.setIntPreferences(mContext, "version", versionNumberFromWeb,
				"config_Data");

		Configuration c = Configuration.getInstance(mContext);
		Tools t = Tools.getInstance(mContext);
		updated = true;
		String dir = t.getDataDir();
		if (fileController.size() == 0) {
			updateConfigFile(false);

			goToNext();
		} else {

			// The removable copy is filled before any request starts, so each callback finds its
			// entry.
			for (String cloneFile : fileController) {

				fileControllerRemovable.add(cloneFile);
			}

			for (String testF : fileControllerRemovable) {

				Log.d("Update removable", testF);
			}
			File unzipped_dir = new File(mContext.getFilesDir().getPath()
					+ "/unzipped");
			// Each run starts with an empty unpack directory before any archive is extracted into
			// it.
			Wrench.deleteDirFilesRecur(unzipped_dir.getPath());
			for (String pathFile : fileController) {

				Log.d("Update", "comincio ciclo");
				AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
				// The server base URL, with its trailing slash, plus the queued path; destPath
				// keeps the path for the callback.
				String url = responseInfo.getUrl() + pathFile;
				final String destPath = pathFile;

				Log.d("Update url", url);
				Log.d("Update dest", destPath);

                client.get(url, new FileAsyncHttpResponseHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, File response) {

						Tools t = Tools.getInstance(mContext);

						Log.d("path file db",
								t.getDataDir() + "/" + destPath);
						// The download is copied to the same relative path under the data
						// directory, unpacked into files/unzipped, and then deleted.
						File zipFile = new File(t.getDataDir() + "/"
								+ destPath);
						// isInsideDir rejects a queued path such as "../x.zip" that would resolve
						// outside the data directory; a rejected file is only logged, not copied.
						if (isInsideDir(zipFile, t.getDataDir())) {
							try {

								Wrench.copyFileUsingFileChannels(response,
										zipFile);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (zipFile.exists()) {

								Log.d("File exists", "Evviva prova");
							}

							Wrench.unzip(mContext, zipFile
									.getPath(), mContext.getFilesDir()
									.getPath()
									+ "/unzipped");
							Wrench.copyDirFilesRecur(mContext.getFilesDir()
									.getPath() + "/unzipped");
							boolean op_file = zipFile.delete();
	                        if (op_file) {

	                            Log.d("DEL_UNZIP", "Cancellato file zip.");
	                        } else {

	                            Log.d("DEL_UNZIP", "NON Cancellato file zip.");
	                        }
						} else {

							Log.e("Errore down", "Percorso non valido: " + destPath);
						}

                        Log.d("Finish down", responseInfo.getAppDb());

						// This runs whether or not the path was accepted, so a rejected file still
						// counts toward completion; only the download that completes the set
						// clears the unpack directory and finishes the run.
						if (isCompleted(destPath)) {
							File unzipped_dir = new File(
									mContext.getFilesDir().getPath()
											+ "/unzipped");
							Wrench.deleteDirFilesRecur(unzipped_dir.getPath());
							updateConfigFile(false);
							goToNext();
						}
					}

					// A failed download is only logged, and its entry stays in the removable list.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							File response) {
						Log.d("Errore down", "Errore download"
								+ response.toString());
					}

				});
			}
		}

	}

	/**
	 * Example: with dir "/data/app" the prefix is "/data/app/", so "/data/app/a.zip" passes, while
	 * "/data/app2/a.zip" and "/data/app/../b.zip" (canonical "/data/b.zip") fail. Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File file, String dir) {
		try {
			String base = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Merges the last server answer into the stored RootInfo and saves the config in both cases.
	 * With isFailedDownload false it also stores the server version and appends the current
	 * database id to the updated list, unless that id is "0".
	 */
	private void updateConfigFile(boolean isFailedDownload) {

		Configuration c = Configuration.getInstance(mContext);

		RootInfo hereFileInfo = c.getInfoDatabase();
		if(hereFileInfo == null) {

			hereFileInfo = new RootInfo();
			c.setInfoDatabase(hereFileInfo);
		}

		if(this.responseInfo != null) {

			hereFileInfo.setAppDb(this.responseInfo.getAppDb());

			// EVENT and ALL merge the current event's server entry; any other type keeps the
			// stored database list.
			if(this.type == DOWNLOAD_TYPE_EVENT || this.type == DOWNLOAD_TYPE_ALL) {

                hereFileInfo.setDatabases(this.getOnlyEventDbData());
			}
			else {

				hereFileInfo.setDatabases(this.getDatabasesFromConfig());
			}
			hereFileInfo.setUrl(this.responseInfo.getUrl());
			hereFileInfo.setAsset(this.responseInfo.getAsset());
			hereFileInfo.setColors(this.responseInfo.getColors());
			hereFileInfo.setRatings(this.responseInfo.getRatings());
			hereFileInfo.setImage(this.responseInfo.getImage());
			hereFileInfo.setImage_menu(this.responseInfo.getImage_menu());

            Log.d("hereinfo", hereFileInfo.toJsonString());

			// finito
			c.setInfoDatabase(hereFileInfo);
		}


		if (!isFailedDownload) {

			Wrench.setIntPreferences(mContext, "version", versionNumberFromWeb,
					"config_Data");
			ArrayList<String> updatedData = c.getUpdatedData();
			if (updatedData == null) {
				updatedData = new ArrayList<String>();
			}
			Tools t = Tools.getInstance(mContext);
			String ce = t.getCurrentDatabase();

            // ci aggiungiamo il codice del db aggiornato
			if (!ce.equals("0"))
				updatedData.add(ce);

			c.setFirstTime(false);
            c.setFirstUpdate(true);
			c.setUpdatedData(updatedData);
		}


		c.getInfoDatabase().toJson();
		c.saveConfig();

		Log.d("config saved", c.getInfoDatabase().toJsonString());

		Log.d("AssetesDownloader", "Fine config file");
	}

	/**
	 * Needs a stored RootInfo and, outside multi-event mode, at least one stored database, since
	 * it reads entry 0; the listener always receives result 0.
	 */
	private void goToNext() {
		Tools t = Tools.getInstance(mContext);
		Configuration c = Configuration.getInstance(mContext);

        Log.d("Language", t.getDefaultLanguage());
        Log.d("Files config ", c.getInfoDatabase().getAppDbWOZip());

        // carico i database
        DbInfo dbI = new DbInfo(mContext, c.getInfoDatabase().getAppDbWOZip(), t.getDefaultLanguage());
        t.setPageTitles(dbI.getPageTitles());

        if(!c.isMultiEvent()) {

			// prendo il primo database e lo uso come corrente
            Log.d("Files config", "Databases data " + c.getInfoDatabase().getDatabases().get(0).toString());
			// In mono-event mode the first stored database becomes the current one.
			t.setCurrentDatabase((String)c.getInfoDatabase().getDatabases().get(0).get("id"));
            Log.d("Current DB ", (String)c.getInfoDatabase().getDatabases().get(0).get("id"));
		}

		callbackDelegate.OnAssetDownloadFinished(0);
	}

	public interface AssetsDownloaderListener {

		void OnAssetDownloadFinished(int result);
	}


}
