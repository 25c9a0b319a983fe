/*
 * Form-building contract exposing fields, a find condition, name and title, form and XML files,
 * list-file registration with a title and edit flag, and saving form XML to a given file.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.refAndFind.FindModel;

import java.io.File;
import java.util.Vector;

public interface ICreateForm {
  Vector getFields();
  FindModel getFindCondition();
  String getName();
  String getTitle();

  File getFormFile();

  File getXmlFile2();
  void addListFile(String fileName ,String title,boolean isEditList);

  void saveFormXml(File formFile);
}
