/*
 * Downloads an M3U playlist through the app's IPTV client at most once per calendar day, caches it
 * as a file under the app's assets path, and parses that file into items. execute decides whether
 * to fetch from the file's presence and the stored download date. saveToM3UFile writes the text,
 * and M3UToolSet.load then parses what is on disk.
 */
package app.talnovex.player.activity.net;

import app.talnovex.player.apps.MyApp;
import app.talnovex.player.parser.M3UItem;
import app.talnovex.player.parser.M3UToolSet;
import app.talnovex.player.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoadM3UItemsCommand extends BaseCommand {

    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> params) {
        super(urlServer, params);
    }

    /**
     *
     *    write the playlist content to the given file
     *
     */

    private void saveToM3UFile(String m3uContent, File file) throws IOException {
        BufferedWriter writer = null;
        try
        {
            // FileWriter without append mode truncates, so an older cached playlist is replaced
            // whole.
            if(!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(file);

            //Write the playlist content in the file
            writer = new BufferedWriter( fileWriter );
            writer.write(m3uContent);

            System.out.println("File written Successfully");

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            try
            {
                //Close the BufferedWriter
                if (writer != null)
                {
                    writer.close();
                }
            }
            catch (Exception ex)
            {
                System.out.println("Error in closing the BufferedWriter"+ex);
                throw ex;
            }
        }
    }

    @Override
    public List<M3UItem> execute() throws IOException {

        // The date has day granularity, so any download earlier on the same calendar day counts as
        // fresh.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

        // mkdir creates only the last directory level, so the assets path itself must already
        // exist.
        File dir = new File(MyApp.getDefaultAssetsPath(MyApp.getInstance()).getPath() + "/OTOO");

        if  (!dir.exists())  {
            dir.mkdir();
        }

        // The cache file name joins the server's domain from Utils.getM3uDomain, the firstServer
        // value and a fixed suffix.
        File m3uFile = new File(dir.getPath() + "/" + Utils.getM3uDomain(this.urlServer) + MyApp.firstServer.getValue() +  "tv_channels_MMA.m3u");

        // download again when there is no cached file or it was not saved today
        if (!m3uFile.exists() || !dayFormat.format(new Date()).equals(MyApp.getInstance().getM3uDate())) {

            String m3uContent = "";
            try {
                // A failed download is passed on as an IOException; neither the date nor the file
                // is stored, so the next load downloads again.
                m3uContent = MyApp.getInstance().getIptvclient().m3UPlaylist(this.urlServer);
            } catch (Exception e) {
                throw new IOException(e);
            }
            // Recording today's date makes later calls on the same day skip the download as long
            // as the file exists.
            MyApp.getInstance().setM3uDate(dayFormat.format(new Date()));
            saveToM3UFile(m3uContent, m3uFile);
        }

        M3UToolSet.M3UEntity entity;
        // Parsing always reads the file on disk, whether it was just written or cached earlier.
        entity = M3UToolSet.load(m3uFile.getPath());
        return entity.getItems();
    }




}
