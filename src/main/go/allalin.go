// Package main is the Go side of the Allalin bindings (com.allalin.allalin.Allalin and
// ZipArchive): file name helpers, readable file sizes and unpacking of zip archives. jni.go
// exports it to Java as the library libgojni.so.
package main

import (
	"archive/zip"
	"fmt"
	"io"
	"os"
	"path/filepath"
	"strings"
)

// FileBaseName returns the last element of a path or URL: "a/b/c.pdf" -> "c.pdf".
func FileBaseName(filePath string) string {
	return filepath.Base(filePath)
}

// FileBaseNameWithoutExtension returns the last element without its extension: "a/b@2x.png" -> "b@2x".
func FileBaseNameWithoutExtension(filePath string) string {
	base := filepath.Base(filePath)
	return strings.TrimSuffix(base, filepath.Ext(base))
}

// FileExt returns the extension without its dot: "a/b.png" -> "png", "" when there is none.
func FileExt(filePath string) string {
	return strings.TrimPrefix(filepath.Ext(filePath), ".")
}

// FormatFileSize returns a size for the logs: "512 B", "1.5 KB", "20.3 MB"; a negative size
// (an HTTP body of unknown length) is "unknown".
func FormatFileSize(sizeInB int64) string {
	if sizeInB < 0 {
		return "unknown"
	}
	if sizeInB < 1024 {
		return fmt.Sprintf("%d B", sizeInB)
	}
	size := float64(sizeInB)
	units := []string{"KB", "MB", "GB", "TB"}
	unit := 0
	for size /= 1024; size >= 1024 && unit < len(units)-1; size /= 1024 {
		unit++
	}
	return fmt.Sprintf("%.1f %s", size, units[unit])
}

// ZipArchiveDelegate hears how far an extraction is, in percent.
type ZipArchiveDelegate interface {
	PercentDone(percentDone int64) error // an error stops the extraction
}

// ZipArchive is a zip file on disk.
type ZipArchive struct {
	Path string
}

// ExtractAll writes every entry of the archive under dst, keeping existing files unless
// overwrite is set, and tells the delegate each new percentage of the bytes done. The archives
// are not encrypted (the callers pass an empty password).
func (z *ZipArchive) ExtractAll(dst string, overwrite bool, password string, delegate ZipArchiveDelegate) error {
	r, err := zip.OpenReader(z.Path)
	if err != nil {
		return err
	}
	defer r.Close()

	var total, done uint64
	for _, f := range r.File {
		total += f.UncompressedSize64
	}
	lastPercent := int64(-1)
	for _, f := range r.File {
		if err := extractFile(f, filepath.Join(dst, f.Name), overwrite); err != nil {
			return err
		}
		done += f.UncompressedSize64
		percent := int64(100)
		if total > 0 {
			percent = int64(done * 100 / total)
		}
		if percent != lastPercent {
			lastPercent = percent
			if err := delegate.PercentDone(percent); err != nil {
				return err
			}
		}
	}
	if lastPercent != 100 {
		return delegate.PercentDone(100)
	}
	return nil
}

func extractFile(f *zip.File, target string, overwrite bool) error {
	if f.FileInfo().IsDir() {
		return os.MkdirAll(target, 0755)
	}
	if err := os.MkdirAll(filepath.Dir(target), 0755); err != nil {
		return err
	}
	if _, err := os.Stat(target); err == nil && !overwrite {
		return nil
	}
	in, err := f.Open()
	if err != nil {
		return err
	}
	defer in.Close()
	out, err := os.OpenFile(target, os.O_WRONLY|os.O_CREATE|os.O_TRUNC, 0644)
	if err != nil {
		return err
	}
	if _, err := io.Copy(out, in); err != nil {
		out.Close()
		return err
	}
	return out.Close()
}

func main() {}
