package app.net;

/** The synchronous download DownloadQueue runs on its worker thread: FileDownloader.download. */
public abstract class BlockingDownloader extends FileDownloader {
}
